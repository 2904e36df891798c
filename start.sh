#!/usr/bin/env bash
# Builds the suite and starts one of its MIDlets in MicroEmulator's window (under Xvfb when there
# is no display). Usage: ./start.sh PhotoEditor | ./start.sh com.siemens.ct.max.Max
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
# On the phone the application folder exists already: lay it out in the emulator's file root.
app="$HOME/.microemulator/filesystem/0:/System/Java/64558"
mkdir -p "$app"
cp -r appfolder/. "$app/"
# The MIDlet class loader can't define the JDK's generated reflection accessors.
run=(java -Dsun.reflect.inflationThreshold=2147483647 -cp "target/suite.jar:$(cat target/classpath.txt)" org.microemu.app.Main
	--appclassloader delegating --appclasspath target/suite.jar --resizableDevice 132 176
	--impl org.microemu.cldc.file.FileSystem --impl com.siemens.mp.io.file.FileSystemGlue
	--propertiesjad suite.jad "${1:?name the MIDlet class}")
if [ -n "${DISPLAY:-}" ]; then
	exec "${run[@]}"
else
	exec xvfb-run -a -s "-screen 0 320x400x24" "${run[@]}"
fi
