package de.vw.exam.client.common.editor;

/**
 * Interface for selecting one or more objects in an editor part.
 * 
 * 
 */
public interface ISelectableEditorPart {
    
    /**
     * Select the objects with the given ids.
     * 
     * @param objectIDs Ids to select.
     */
    void selectObjects(String[] objectIDs);

}
