/*
 * Names the three implementation kinds the open commands choose editors for.
 */
package de.vw.exam.client.common.editor.commands;

public enum CompositeImplementationType {
    
    SD, 
    AD,
    PYTHON;
    
}
