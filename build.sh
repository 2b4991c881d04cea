#!/usr/bin/env bash
# Builds all bundles, runs the tests inside the Eclipse workbench (under Xvfb) and materializes
# the product. Fetches the Maven that Tycho needs (3.9.16) into .tools/ with the system mvn.
set -euo pipefail
cd "$(dirname "$0")"
MVN=.tools/apache-maven-3.9.16/bin/mvn
if [ ! -x "$MVN" ]; then
  # Run outside the project, whose Tycho extension the system Maven cannot load.
  mkdir -p .tools
  (cd .tools && mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:unpack \
    -Dartifact=org.apache.maven:apache-maven:3.9.16:tar.gz:bin -DoutputDirectory=.)
fi
exec xvfb-run -a "$MVN" -B verify "$@"
