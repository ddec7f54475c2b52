package smb;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A shared network folder: where it is and how to sign in to it.
 */
public class SmbConnection implements Serializable {
    private final String name, ip, username, shareName, domain, password;
    private final boolean anonymous;

    public SmbConnection(String name, String ip, String username, String shareName, String domain,
                         String password, boolean anonymous) {
        this.name = name;
        this.ip = ip;
        this.username = username;
        this.shareName = shareName;
        this.domain = domain;
        this.password = password;
        this.anonymous = anonymous;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getUsername() {
        return username;
    }

    public String getShareName() {
        return shareName;
    }

    public String getDomain() {
        return domain;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * The smb:// address of a path on the share.
     */
    public String getUrl(String path) {
        // The user part is left out when the connection is anonymous or has no username. The
        // password and domain are never part of the address.
        String user = anonymous || TextUtils.isEmpty(username) ? "" : username + "@";
        return "smb://" + user + ip + "/" + shareName + (path.startsWith("/") ? path : "/" + path);
    }
}
