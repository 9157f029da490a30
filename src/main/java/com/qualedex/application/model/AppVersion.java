/*
 * The latest-release answer: version name, release notes, whether the update is forced, and the
 * download URL the update prompt opens.
 */
package com.qualedex.application.model;

public class AppVersion {

    private String version;
    private String remark;
    private boolean force;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isForce() {
        return force;
    }

    public String getDownload_url() {
        return download_url;
    }
}
