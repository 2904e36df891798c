package com.siemens.mp.io.file;

/**
 * Stand-in for the Siemens phone firmware's file connection (com.siemens.mp.io.file.FileConnection):
 * the JSR-75 file connection, returned by <code>Connector.open("file:///...")</code> once
 * {@link FileSystemGlue} is started.
 */
public interface FileConnection extends javax.microedition.io.file.FileConnection {
}
