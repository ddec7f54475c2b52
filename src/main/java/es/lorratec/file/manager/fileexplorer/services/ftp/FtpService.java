package es.lorratec.file.manager.fileexplorer.services.ftp;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Where the FTP server is reached: the device's address on its Wi-Fi network and the server's port.
 * FTPNotification shows them when the server reports that it started.
 */
public class FtpService {

    // Ports below 1024 need root, so the server listens above them.
    private static final int PORT = 2121;

    /**
     * The device's IPv4 address on Wi-Fi, or null when it is on no Wi-Fi network.
     */
    public static InetAddress getLocalInetAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager != null ? wifiManager.getConnectionInfo().getIpAddress() : 0;
        if (ip == 0) {
            return null;
        }
        // The address comes as an int with its first byte lowest.
        byte[] address = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static int getPort() {
        return PORT;
    }
}
