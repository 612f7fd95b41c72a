/*
 * Returns the hardware address of the first non-loopback interface that has a non-empty one, as
 * uppercase hex pairs joined by hyphens, or null when none is found or listing the interfaces
 * fails.
 */
package lannolia.app;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import lib.lib_2;

/**
 * la MAC-address d'aquest ordinador, en forma canonica XX-XX-XX-XX-XX-XX
 * (la mateixa que gestion.aula.mac_address.canonitza() guarda a la taula aula)
 */
public class mac_address {

    public static String GetMACAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isLoopback()) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                String ret = "";
                // %02X on a byte always gives two digits, negative bytes included, e.g. {0x0A,
                // (byte)0xFF} becomes "0A-FF".
                for (int i = 0; i < mac.length; i++)
                    ret += String.format("%02X", mac[i]) + (i < mac.length - 1 ? "-" : "");
                return ret;
            }
        } catch (SocketException e) {
            lib_2.output("GetMACAddress() -> " + e.getMessage());
        }
        return null;
    }
}
