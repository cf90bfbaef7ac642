/*
 * Read-only: there are no constructor arguments and no setters, so the fields are filled only by
 * reflection, such as JSON parsing.
 */
package com.drasara.fatbird.entity;

/**
 * The newest firmware the server offers: its version, e.g. "2.5", and the download address.
 */
public class Firmware {

    private String firmwareVersion;

    private String fileUrl;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
