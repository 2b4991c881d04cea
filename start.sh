#!/usr/bin/env bash
# Starts the Eclipse IDE workbench of the built product (./build.sh first) on $DISPLAY, with the
# common editor plug-in, the stand-ins of stubs/ and the example installed.
# EXAM_OPEN=EV:1:0:1,EV:3:0:1 opens those elements at start; EXAM_SEED names another seed file.
set -euo pipefail
cd "$(dirname "$0")"
arch=$(uname -m)
[ "$arch" = arm64 ] && arch=aarch64
product=de.vw.exam.client.product/target/products/de.vw.exam.client.product/linux/gtk/$arch
exec java -Dexam.seed="${EXAM_SEED:-$PWD/stubs/data/exam-seed.txt}" ${EXAM_OPEN:+-Dexam.open=$EXAM_OPEN} \
  -jar "$(ls "$product"/plugins/org.eclipse.equinox.launcher_*.jar)" \
  -data "${EXAM_WORKSPACE:-$PWD/workspace}" -consoleLog "$@"
