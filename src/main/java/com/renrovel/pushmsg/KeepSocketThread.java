/*
 * Keeps one long-lived socket to the configured push server, identifies the device once, then
 * reads line commands until the server closes or sends CLOSE. Data lines are decoded into
 * PushMessage objects and acknowledged to the server. Keys already seen are filtered out, and new
 * ones go to the message listener and are recorded in a history file. GlobalConfig's active flag
 * is true only while run executes, and any exception ends the loop and closes the socket.
 */
package com.renrovel.pushmsg;

import android.provider.Settings;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.core.CryptoUtil;
import com.renrovel.core.GlobalConfig;
import com.renrovel.core.LogUtil2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLDecoder;

import org.json.JSONObject;

public class KeepSocketThread extends Thread {
    Socket socket = null;
    BufferedReader reader = null;
    BufferedWriter writer = null;

    @Override
    public void run() {
        GlobalConfig.setActive(true);
        LogUtil2.log("i", "KeepSocketThread started");
        try {
            LogUtil2.log("i", GlobalConfig.getServerHost() + "\t\t" + GlobalConfig.getServerPort());
            socket = new Socket(GlobalConfig.getServerHost(), GlobalConfig.getServerPort());
            socket.setKeepAlive(true);

            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            if (writer != null) {
                String androidId = Settings.Secure.getString(GlobalConfig.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // The handshake line has the form cu_<companyId>_<shortKey>_<androidId>. It is
                // sent once, before any server line is read.
                writer.write("cu_" + AppTrack.getCompanyId()+ "_" + GlobalConfig.getShortKey() + "_" + androidId + "\n");
                writer.flush();
            }

            while (true) {
                String getLine = reader.readLine();
                // A null line means the server closed the stream, which ends the loop.
                if (getLine == null)
                    break;
                // KEEP is a heartbeat. It is not logged, but it still passes through the checks
                // below.
                if (!getLine.equals("KEEP"))
                    LogUtil2.log("i", "KeepSocketThread socketReader\t\t" + getLine);
                if (getLine.equals("CONNECTED")) {
                    // CONNECTED triggers a bind of any non-empty value held in
                    // PushRegistry.pendingBind.
                    if (PushRegistry.pendingBind != null && PushRegistry.pendingBind.length() > 0) {
                        PushRegistry.bind(PushRegistry.pendingBind);
                    }
                }
                if (getLine.equals("CLOSE")) {
                    reader.close();
                    writer.close();
                    break;
                }

                /** 解密传来的字符串 **/
                String msgStr = CryptoUtil.shiftEncrypt(URLDecoder.decode(getLine, "UTF8").toString());
                if (msgStr.contains("taskId")) {
                    JSONObject getInfo = new JSONObject(msgStr);
                    // getString and getLong throw when a key is missing, which leaves the loop
                    // through the catch and ends the connection.
                    String isProdRec = getInfo.getString("isProdRec");
                    PushMessage msg = new PushMessage(getInfo.getLong("taskId"), getInfo.getString("largeicon"),
                            getInfo.getString("smallicon"), getInfo.getString("ticker"),
                            getInfo.getString("title"), getInfo.getString("message"),
                            getInfo.getString("extmsg"), isProdRec, getInfo.getString("pushInfo"));

                    String vid = getInfo.getString("uid");
                    if (vid != null) {
                        // Sends the acknowledgement "Get <companyId> <taskId> <encoded uid>" for
                        // every received push, including duplicates.
                        String sendPushInfo = "Get " + AppTrack.getCompanyId() + " " + msg.taskId + " " + CryptoUtil.urlEncode(vid) + "\n";
                        writer.write(sendPushInfo);
                    }
                    writer.flush();

                    // The key taskId_uid, for example 42_abc, decides whether this push was
                    // already handled. Only keys missing from the pending set reach the listener
                    // and are appended to pushTaskHistory_SZ.txt.
                    String keyId = msg.taskId + "_" + vid;
                    if (!GlobalConfig.getPendingSet().contains(keyId)) {
                        if (PushRegistry.getMessageListener() != null)
                            PushRegistry.getMessageListener().onPushMessage(msg);

                        File appFile = GlobalConfig.getHostService().getFileStreamPath("pushTaskHistory_SZ.txt");
                        BufferedWriter bWriter = new BufferedWriter(new FileWriter(appFile, true));
                        bWriter.write(keyId + "\n");
                        bWriter.flush();
                        bWriter.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GlobalConfig.setActive(false);
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
