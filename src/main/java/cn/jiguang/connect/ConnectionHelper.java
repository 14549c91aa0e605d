/*
 * Keeps the device connected to a push server and signs it in. discoverServer gets a ServerInfo
 * either from the cached result or by sending a UDP request to each address in hosts, one after
 * another. connectWithServerInfo tries that info's primary address, then its backups, then
 * connectToServer, which tries cached host entries, then a fixed name on four default ports, then
 * the configured default host. Every connection attempt goes through tryConnect, which calls
 * Protocol.InitPush. Once connected, reportDeviceInfo and login each build a length-prefixed
 * packet, encrypt it, exchange it through Protocol, parse the reply and store the result in
 * SdkConfig and CoreConfig. The static initializer fills decodedStrings and hosts, and TAG reads
 * decodedStrings after that.
 */
package cn.jiguang.connect;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.api.JResponse;
import cn.jiguang.api.SdkType;
import cn.jiguang.api.utils.OutputDataUtil;
import cn.jiguang.api.utils.ProtocolUtil;
import cn.jiguang.core.CoreConfig;
import cn.jiguang.cache.CacheReporter;
import cn.jiguang.cache.DeviceInfoProvider;
import cn.jiguang.core.cache.sequence.SequenceStore;
import cn.jiguang.c.dispatch.ConnectionState;
import cn.jiguang.c.dispatch.ConnectionStatus;
import cn.jiguang.c.dispatch.ServerInfo;
import cn.jiguang.c.dispatch.ServiceController;
import cn.jiguang.core.host.HostCache;
import cn.jiguang.core.host.HostEntry;
import cn.jiguang.core.protocol.response.LoginResponse;
import cn.jiguang.core.protocol.response.SessionResponse;
import cn.jiguang.core.protocol.response.codec.PacketEncryptor;
import cn.jiguang.core.protocol.response.codec.ResponseParser;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.log.JLogger;
import cn.jiguang.service.Protocol;
import cn.jiguang.util.AppJsonUtils;
import cn.jiguang.util.AppUtils;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static or lives in SdkConfig. discoverServer and connectWithServerInfo are static
 * synchronized, so both lock the class object. A discovery and a connection attempt therefore
 * never run at the same time, and neither runs twice at once. reportDeviceInfo and login take no
 * lock and rely on their callers for ordering.
 */
public final class ConnectionHelper {

    /**
     * Returns early when the stored status already equals the new one, so calling again with the
     * same status sends no second broadcast. Otherwise it stores the status first and then
     * broadcasts. The Bundle carries one boolean, which is true only when the status's enum name
     * equals one entry of the string table.
     */
    public static void setConnectionState(Context context, ConnectionStatus status) {
        JLogger.debugAll(TAG, decodedStrings[73]);
        // ConnectionStatus has name(), so it is an enum, and comparing identity is enough to match
        // equal constants.
        if (status == SdkConfig.getConnectionStatus(context)) {
            JLogger.verbose(TAG, decodedStrings[75] + status);
            return;
        }

        // The new status is stored before the broadcast goes out, so anything that reads SdkConfig
        // while handling the action sees the updated value.
        SdkConfig.setConnectionStatus(context, status);
        Bundle bundle = new Bundle();
        bundle.putBoolean(decodedStrings[72], status.name().equals(decodedStrings[71]));
        DeviceUtils.sendAction(context, decodedStrings[74], bundle);
    }

    /**
     * When logError is true, the code is logged as an error, and AppJsonUtils' message for it is
     * logged as a warning if one exists. The code then picks a reaction. Codes 1006, 1005 and 1009
     * show a message and reset the session. Codes 1008 and 10001 only show a message, code 1007 is
     * logged at info level, and any other code is logged with its number. login calls this with
     * logError true for every non-zero login result.
     */
    public static void handleErrorCode(Context context, int errorCode, boolean logError) {
        if (logError) {
            JLogger.errorAll(TAG, decodedStrings[31] + errorCode);
            String errorString = AppJsonUtils.getErrorMessage(errorCode);
            if (!TextUtils.isEmpty(errorString)) {
                JLogger.warnAll(TAG, decodedStrings[33] + errorString);
            }
        }

        // Example: for code 1006 the message is a fixed prefix, then CoreConfig.packageName, then
        // a fixed suffix, shown with -1 as the third argument. After that the stored session is
        // reset.
        if (1006 == errorCode) {
            StringBuilder sb = new StringBuilder(decodedStrings[37]);
            sb.append(CoreConfig.packageName);
            sb.append(decodedStrings[36]);
            DeviceUtils.showMessage(context, sb.toString(), -1);
            resetSession();
        } else if (1007 == errorCode) {
            JLogger.info(TAG, decodedStrings[28]);
        } else if (1005 == errorCode) {
            // Code 1005 builds a longer message: the prefix, the package name, a separator,
            // CoreConfig.appKey and a closing part. Like 1006 and 1009, it ends with resetSession.
            StringBuilder sb = new StringBuilder(decodedStrings[37]);
            sb.append(CoreConfig.packageName);
            sb.append(decodedStrings[32]);
            sb.append(CoreConfig.appKey);
            sb.append(decodedStrings[34]);
            DeviceUtils.showMessage(context, sb.toString(), -1);
            resetSession();
        } else if (1009 == errorCode) {
            StringBuilder sb = new StringBuilder(decodedStrings[27]);
            sb.append(CoreConfig.appKey);
            sb.append(decodedStrings[35]);
            DeviceUtils.showMessage(context, sb.toString(), -1);
            resetSession();
        } else if (1008 == errorCode) {
            StringBuilder sb = new StringBuilder(decodedStrings[27]);
            sb.append(CoreConfig.appKey);
            sb.append(decodedStrings[30]);
            DeviceUtils.showMessage(context, sb.toString(), -1);
        } else if (10001 == errorCode) {
            DeviceUtils.showMessage(context, decodedStrings[29], -1);
        } else {
            JLogger.info(TAG, decodedStrings[26] + errorCode);
        }
    }

    /**
     * Only logs and hands off to SdkConfig.onDisconnected. Any state that marks the connection as
     * down is kept there, which is also where isConnected reads it.
     */
    public static void onDisconnect() {
        JLogger.debug(TAG, decodedStrings[83]);
        SdkConfig.onDisconnected();
    }

    /**
     * 获取连接状态
     */
    public static boolean isConnected() {
        return SdkConfig.isConnected();
    }

    /**
     * The delay is stored in the message's data under a fixed key, and the message is delivered to
     * its target Handler at once, not after the delay. The receiver has to read the delay from the
     * data. setData replaces any data Bundle already on the message. sendToTarget needs the
     * message to have been obtained with a target Handler.
     */
    public static void sendTimeoutMessage(Message timeoutMsg, long delay) {
        Bundle bundle = new Bundle();
        bundle.putLong(decodedStrings[86], delay);
        timeoutMsg.setData(bundle);
        timeoutMsg.sendToTarget();
    }

    /**
     * 获取服务器信息：没有变化时使用缓存的结果，否则通过UDP依次向各个地址请求
     */
    public static synchronized ServerInfo discoverServer(Context context) {
        ServerInfo result = null;
        // The cached result is used only when two things hold: the app's version name is
        // unchanged, and SdkConfig reports that no discovery is needed. If the cached string no
        // longer parses, the method returns null without sending anything over UDP.
        if (!SdkConfig.isVersionChanged(AppUtils.getVersionName(context)) && !SdkConfig.needsDiscovery()) {
            JLogger.info(TAG, decodedStrings[65]);
            result = parseServerInfo(SdkConfig.getDiscoverResult());
        } else {
            DatagramSocket socket = null;
            String remoteAddr = "";
            try {
                // One socket serves every host. It is connected to each host in turn and
                // disconnected afterwards, and the outer finally closes it.
                socket = new DatagramSocket();
                // The request is built once, before the loop, so every host receives the same 128
                // bytes, including the uid read from SdkConfig.
                byte[] buff = buildDiscoverPacket(context, CoreConfig.appKey, SdkConfig.getUid());
                // hosts is a LinkedHashMap, so addresses are tried in the order the static
                // initializer inserted them, and the first valid reply wins.
                for (Map.Entry<String, Boolean> entry : hosts.entrySet()) {
                    remoteAddr = entry.getKey();
                    JLogger.debugAll(TAG, decodedStrings[66] + remoteAddr + decodedStrings[63]);
                    Boolean isIp = entry.getValue();
                    InetAddress remote = null;
                    // A value of true marks the key as a literal address. For a literal, getByName
                    // only checks its format and needs no lookup. Other keys go through
                    // resolveHost, which waits at most 3 seconds.
                    if (isIp != null && isIp) {
                        remote = InetAddress.getByName(remoteAddr);
                    } else {
                        remote = resolveHost(remoteAddr);
                    }
                    // A name that cannot be resolved only skips this host. A new Exception is
                    // logged with it so the log shows where the skip happened.
                    if (null == remote) {
                        JLogger.debugAll(TAG, decodedStrings[68] + remoteAddr, new Exception(decodedStrings[59] + remoteAddr));
                        continue;
                    }

                    // The length 128 matches the buffer from buildDiscoverPacket. Every host is
                    // contacted on port 19000.
                    DatagramPacket packet = new DatagramPacket(buff, 128, remote, 19000);
                    try {
                        // receive blocks for at most 6000 ms. Together with the 3 second wait in
                        // resolveHost, a host that does not answer can hold this call for about 9
                        // seconds before the next one is tried.
                        int timeout = 6000;
                        socket.setSoTimeout(timeout);
                        // Connecting the socket makes receive accept datagrams from this remote
                        // only. The disconnect in the finally clause lets the same socket connect
                        // to the next host.
                        socket.connect(remote, 19000);
                        socket.send(packet);
                        // A reply longer than 1024 bytes is truncated by the datagram API. The
                        // copy takes exactly getLength bytes, because getData returns the whole
                        // buffer, including unused bytes.
                        byte[] returnBuff = new byte[1024];
                        DatagramPacket returnPacket = new DatagramPacket(returnBuff, returnBuff.length);
                        JLogger.debugAll(TAG, decodedStrings[67]);
                        socket.receive(returnPacket);
                        byte[] tempPacket = returnPacket.getData();
                        byte[] realPacket = new byte[returnPacket.getLength()];
                        System.arraycopy(tempPacket, 0, realPacket, 0, realPacket.length);
                        // The reply is decoded with the platform default charset.
                        String str = new String(realPacket);
                        JLogger.info(TAG, decodedStrings[61] + str);
                        result = parseServerInfo(str);
                        if (null != result) {
                            JLogger.infoAll(TAG, decodedStrings[62] + remoteAddr);

                            // The discovery flag is cleared before the first valid reply is
                            // returned, so no later host is contacted.
                            SdkConfig.clearDiscoveryFlag();
                            return result;
                        } else {
                            JLogger.warnAll(TAG, decodedStrings[60] + remoteAddr);
                        }
                    } catch (IOException e) {
                        JLogger.debugAll(TAG, decodedStrings[60] + remoteAddr, e);
                    } finally {
                        socket.disconnect();
                    }
                }
            } catch (AssertionError ae) {
                JLogger.debugAll(TAG, decodedStrings[68] + remoteAddr, ae);
            } catch (Exception e) {
                JLogger.debugAll(TAG, decodedStrings[68] + remoteAddr, e);
            } finally {
                try {
                    if (null != socket) {
                        socket.close();
                    }
                } catch (AssertionError e) {
                    JLogger.error(TAG, decodedStrings[64] + e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Parses both the primary and the backup entries from the same string. The ServerInfo is
     * returned only if isInvalid is false. Any exception thrown by the parsers is logged, and null
     * is returned.
     */
    private static ServerInfo parseServerInfo(String addr) {
        try {
            ServerInfo info = new ServerInfo();
            info.parsePrimary(addr);
            info.parseBackups(addr);
            if (!info.isInvalid()) {
                return info;
            }
        } catch (Exception e) {
            JLogger.debugAll(TAG, decodedStrings[0], e);
        }

        return null;
    }

    /**
     * 组装UDP发现请求包
     */
    private static byte[] buildDiscoverPacket(Context context, String appKey, long uid) {
        String packageName = DeviceUtils.getPackageName(context);
        // The system service lookup and getNetworkOperator both sit inside the try. Any exception,
        // including a null service, leaves the operator string empty instead of failing discovery.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodedStrings[69]);
        String networkOperator;
        try {
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            networkOperator = "";
        }
        // The identity is ServiceRegistry's prefix followed by the app's package name.
        String identity = ServiceRegistry.getInstance().getPrefix() + packageName;
        int operator = 0;
        // The operator string is read as a decimal int, so "12345" becomes 12345. An empty or
        // non-numeric string leaves the value 0.
        try {
            operator = Integer.valueOf(networkOperator);
        } catch (Exception e) {
        }
        byte[] buff = new byte[128];
        System.arraycopy(new byte[2], 0, buff, 0, 2);
        ProtocolUtil.fillStringData(buff, identity, 2);
        ProtocolUtil.fillIntData(buff, operator, 34);
        // Masking with 0x7fffffff keeps the low 31 bits, so the int is never negative. For
        // example, uid 0x100000005 becomes 5. The round trip through a string returns the same
        // value.
        ProtocolUtil.fillIntData(buff, Integer.parseInt("" + (int) (uid & 0x7fffffffL)), 38);
        // A key longer than 50 characters is cut to its first 49. A key of exactly 50 is kept
        // whole, so a 60-character key is sent as 49 characters.
        ProtocolUtil.fillStringData(buff, appKey.length() > 50 ? appKey.substring(0, 49) : appKey, 42);
        ProtocolUtil.fillStringData(buff, decodedStrings[70], 92);
        ProtocolUtil.fillIntData(buff, 0, 102);
        return buff;
    }

    /**
     * 发[上报]给服务器，上报设备信息（注册）
     */
    public static int reportDeviceInfo(Context context, long mRecvTimeout) {
        // LogPush writes the server's reply into this 128-byte buffer, and ResponseParser reads it
        // from there.
        byte[] buff = new byte[128];

        long juid = SdkConfig.getUid();
        String autoRegIdStr = StringUtils.emptyIfNull(SdkConfig.getRegistrationId());
        String accessToken = SdkConfig.getAccessToken();
        ServiceDispatcher.getInstance();
        // Each SDK's version string is turned into an int by DeviceUtils.parseVersion. An SDK with
        // no version string counts as 0. The same is done for JPUSH, JANALYTICS and JSHARE.
        String value = ServiceDispatcher.getVersion(SdkType.JPUSH.name(), "");
        int jpushCnt;
        if (!TextUtils.isEmpty(value)) {
            jpushCnt = DeviceUtils.parseVersion(value);
        } else {
            jpushCnt = 0;
        }

        ServiceDispatcher.getInstance();
        value = ServiceDispatcher.getVersion(SdkType.JANALYTICS.name(), "");
        int jAnalyticsCnt;
        if(!TextUtils.isEmpty(value)){
            jAnalyticsCnt = DeviceUtils.parseVersion(value);
        }else{
            jAnalyticsCnt = 0;
        }
        ServiceDispatcher.getInstance();
        value = ServiceDispatcher.getVersion(SdkType.JSHARE.name(), "");
        int jsharecnt;
        if (!TextUtils.isEmpty(value)) {
            jsharecnt = DeviceUtils.parseVersion(value);
        } else {
            jsharecnt = 0;
        }
        // This is the network-mode byte from DeviceInfoProvider. It is the last field of the
        // packet.
        byte connStatus = DeviceInfoProvider.getInstance().getNetworkMode(context);
        JLogger.infoAll(TAG, decodedStrings[48] + juid + decodedStrings[51] + accessToken + decodedStrings[57] + jpushCnt + decodedStrings[41] + jAnalyticsCnt + decodedStrings[52] + jsharecnt + decodedStrings[53] + connStatus);

        long startTime = System.currentTimeMillis();
        // nextSeq advances ServiceRegistry's sequence. This value goes into the packet through
        // writeU8.
        short sessionId = ServiceRegistry.getInstance().nextSeq();
        JLogger.debug(TAG, decodedStrings[50] + juid + decodedStrings[49] + sessionId);
        long requestId = SdkConfig.nextRequestId();

        // seq becomes the last argument to CacheReporter. It is 1 after a transport failure or a
        // 10000 reply, and 0 otherwise.
        int seq = 0;
        // 打包上报设备信息的数据包
        OutputDataUtil opush = new OutputDataUtil(20480);

        // The first U16 is a placeholder for the packet length, which writeU16At fills in after
        // the body is written. After it come two fixed bytes, 0x10 and 0x01, the request id, a
        // zero U32, the uid, and then the body.
        opush.writeU16(0);
        opush.writeU8(0x10);
        opush.writeU8(0x01);
        opush.writeU64(requestId);

        opush.writeU32(0L);
        opush.writeU64(juid);
        opush.writeU8(0x61);
        opush.writeU8(0x00);
        opush.writeU16(0x0000);
        // The registration id and the access token are written with their lengths in front. The
        // three SDK versions are written as U32 values between them.
        opush.writeByteArrayincludeLength(autoRegIdStr.getBytes());
        opush.writeU32(jpushCnt);
        opush.writeU32(jAnalyticsCnt);
        opush.writeU32(jsharecnt);
        opush.writeByteArrayincludeLength(accessToken.getBytes());
        opush.writeU8(0x00);
        opush.writeU8(sessionId);
        opush.writeU8(connStatus);
        // This overwrites bytes 0 and 1 with the position reached after the last write. If the
        // body ends at byte 90, the header reads 90. Without this step the length field stays 0.
        opush.writeU16At(opush.current(), 0);

        // The second argument is 1 here, while login passes 0. A null or empty result returns -1
        // before any network call, and nothing is reported to CacheReporter.
        byte[] sendData = PacketEncryptor.encrypt(opush.toByteArray(), 1);
        int returnCode = -1;
        if (null == sendData) {
            return returnCode;
        }
        if (sendData.length <= 0) {
            return -1;
        }

        // Both 0 and 9999 from LogPush count as a received reply that needs parsing. Any other
        // value is treated as a transport failure, returned as is and reported with seq 1.
        int ret = Protocol.LogPush(mRecvTimeout, buff, sendData, 0);
        long endTime = System.currentTimeMillis();
        if (ret != 0 && ret != 9999) {
            JLogger.warnAll(TAG, decodedStrings[55] + ret);
            returnCode = ret;
            seq = 1;
        } else {
            // A reply that is not a SessionResponse returns -1 at once. CacheReporter still gets
            // the raw LogPush value (0 or 9999) with flag 1, instead of -1.
            JResponse packet = ResponseParser.parse(buff);
            SessionResponse regDevicesResponse = null;
            if (packet instanceof SessionResponse) {
                regDevicesResponse = (SessionResponse) packet;
            }

            if (regDevicesResponse == null) {
                JLogger.warnAll(TAG, decodedStrings[55] + ret + decodedStrings[56]);
                CacheReporter.updateEntry(context, ret, endTime - startTime, 1);
                return -1;
            }

            JLogger.debug(TAG, regDevicesResponse.toString());
            int registerRetCode = regDevicesResponse.code;
            // ServiceController receives every parsed registration code, whether or not it is 0,
            // before the code picks a branch.
            ServiceController.getInstance().onRegisterCode(registerRetCode);
            if (registerRetCode == 0) {
                int registrationSessionId = regDevicesResponse.getSid();
                // The expiry from the reply is multiplied by 1000L, which turns seconds into
                // milliseconds in long arithmetic, so 3600 becomes 3,600,000 with no int overflow.
                long sessionIdExpireTimestamp = regDevicesResponse.getSessionExpire() * 1000L;
                SdkConfig.setSid(registrationSessionId);
                SdkConfig.setSessionExpire(sessionIdExpireTimestamp);
                JLogger.infoAll(TAG, decodedStrings[43] + registrationSessionId + decodedStrings[38] + sessionIdExpireTimestamp);
                JLogger.debugAll(TAG, decodedStrings[42]);
                // The broadcast carries a JSON object holding the expiry and the current time. A
                // JSONException only logs a warning, so the registration still counts as
                // successful.
                try {
                    Bundle updateBundle = new Bundle();
                    JSONObject object = new JSONObject();
                    object.put(decodedStrings[44], sessionIdExpireTimestamp);
                    object.put(decodedStrings[40], System.currentTimeMillis());
                    updateBundle.putString(decodedStrings[54], object.toString());
                    DeviceUtils.sendAction(context, decodedStrings[47], updateBundle);
                } catch (JSONException e) {
                    JLogger.warn(TAG, decodedStrings[45] + e.getMessage());
                }
                returnCode = registerRetCode;
            } else if (registerRetCode == 10000) {
                JLogger.warnAll(TAG, decodedStrings[46] + registerRetCode);
                seq = 1;
            } else {
                JLogger.warnAll(TAG, decodedStrings[39] + AppJsonUtils.getErrorMessage(registerRetCode));
                returnCode = registerRetCode;
            }
        }

        // Reached on every path that gets this far. The elapsed time covers only the LogPush
        // exchange, measured from just before the packet was built.
        CacheReporter.updateEntry(context, returnCode, endTime - startTime, seq);
        return returnCode;
    }

    /**
     * 依次尝试缓存的服务器列表（没有时用默认端口连接主地址），全部失败后使用配置的默认服务器
     */
    private static int connectToServer(ConnectionState connectionState, long mRecvTimeout) {
        String remoteAddr = null;
        int remotePort = 0;
        int timeout = -1;
        try {
            List<HostEntry> hosts = HostCache.getHosts(decodedStrings[8]);
            // If getHosts returned null, the size check would throw. The outer catch would then
            // log it and fall through to the configured default host.
            if (hosts.size() > 0) {
                for (HostEntry entry : hosts) {
                    // Entries with an empty host are skipped, and a host that cannot be resolved
                    // is skipped quietly. Every lookup goes through resolveHost, so each one waits
                    // at most 3 seconds.
                    if (TextUtils.isEmpty(entry.getHost().toString())) {
                        continue;
                    }
                    InetAddress remote = null;
                    try {
                        remote = resolveHost(entry.getHost().toString());
                    } catch (Exception e) {
                    }
                    if (null != remote) {
                        remoteAddr = remote.getHostAddress();
                        remotePort = entry.getPort();
                        JLogger.debugAll(TAG, decodedStrings[9] + remoteAddr + decodedStrings[4] + remotePort);
                        // An entry with port 0 is never tried, even if its host resolves.
                        if (!StringUtils.isEmpty(remoteAddr) && remotePort != 0) {
                            timeout = tryConnect(connectionState, mRecvTimeout, remoteAddr, remotePort);
                            if (0 == timeout) {
                                break;
                            }
                        }
                    }
                }
            } else {
                // If the fixed name cannot be resolved, or has no address string, the method
                // returns -1 at once. The configured default host below is never tried in that
                // case.
                InetAddress mainAddr = resolveHost(decodedStrings[7]);
                if (mainAddr == null) {
                    return timeout;
                }
                remoteAddr = mainAddr.getHostAddress();
                if (TextUtils.isEmpty(remoteAddr)) {
                    return timeout;
                }

                // Ports are tried in the order 3000, 7000, 7002, 7003, and the first one for which
                // tryConnect returns 0 is used.
                int[] defPort = new int[] {3000, TCP_PORT_SECONDARY, TCP_PORT_THIRD, TCP_PORT_FOUR};
                for (int index = 0; index < defPort.length; index++) {
                    remotePort = defPort[index];
                    JLogger.debugAll(TAG, decodedStrings[5] + remoteAddr + decodedStrings[4] + remotePort);
                    timeout = tryConnect(connectionState, mRecvTimeout, remoteAddr, remotePort);
                    if (0 == timeout) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            JLogger.debug(TAG, decodedStrings[10]);
        }

        // The last fallback is the host and port stored in SdkConfig. An empty host or port 0
        // returns -1 without an attempt.
        if (0 != timeout) {
            remoteAddr = SdkConfig.getDefaultHost();
            remotePort = SdkConfig.getDefaultPort();

            JLogger.debugAll(TAG, decodedStrings[2] + remoteAddr + decodedStrings[4] + remotePort);
            if (StringUtils.isEmpty(remoteAddr) || remotePort == 0) {
                JLogger.debugAll(TAG, decodedStrings[3]);
                return -1;
            }
            timeout = tryConnect(connectionState, mRecvTimeout, remoteAddr, remotePort);
        }

        // Storing the address and port here lets connectWithServerInfo start the next time from
        // the address that worked.
        if (0 == timeout) {

            SdkConfig.setHost(remoteAddr);
            SdkConfig.setPort(remotePort);
            JLogger.infoAll(TAG, decodedStrings[6] + remoteAddr + decodedStrings[4] + remotePort);
        }
        return timeout;
    }

    /**
     * Returns -991 without touching the network when the connection state is already stopped.
     * Otherwise it returns InitPush's code unchanged, with 0 meaning connected. When an attempt
     * fails, the only thing the stop check changes is whether the failure is logged at verbose or
     * debug level.
     */
    private static int tryConnect(ConnectionState connectionState, long mRecvTimeout, String remoteAddr, int remotePort) {
        if(connectionState.isStopped()){
            JLogger.warn(TAG, decodedStrings[85]);
            return -991;
        }

        int returnCode = 0;
        returnCode = Protocol.InitPush(mRecvTimeout,remoteAddr,remotePort);

        if(returnCode != 0){
            if(connectionState.isStopped()){
                JLogger.verbose(TAG, decodedStrings[84] + returnCode);
                return returnCode;
            }

            JLogger.debugAll(TAG, decodedStrings[84] + returnCode);
            return returnCode;
        }

        return returnCode;
    }

    /**
     * 发送登录包并处理服务器的返回，成功时保存登录信息
     */
    public static boolean login(Context context, long mRecvTimeout) {
        byte[] byRecvBuff = new byte[128];

        String strRegId = DeviceInfoProvider.getInstance().getRegId();
        String strImei = DeviceInfoProvider.getInstance().getImei();
        String strAndroidId = DeviceInfoProvider.getInstance().getAndroidId();
        String strOaid = DeviceInfoProvider.getInstance().getOaid();
        // The current sequence value is read before nextSeq is called below, so the packet carries
        // the value from before that advance.
        short seqId = ServiceRegistry.getInstance().getCurrentSeq();
        JLogger.debug(TAG, decodedStrings[22] + strRegId + decodedStrings[18] + strImei + decodedStrings[23] + strAndroidId + decodedStrings[25] + strOaid + decodedStrings[19] + seqId);

        long requestId = SdkConfig.nextRequestId();
        // The random int is also stored in SequenceStore, so code outside this method can match it
        // later.
        int randomSeqId = Math.abs(new Random().nextInt());
        SequenceStore.setSequence(randomSeqId);
        OutputDataUtil registerData = new OutputDataUtil(20480);
        registerData.writeU16(0);
        registerData.writeU8(0x0D);
        registerData.writeU8(0x00);
        registerData.writeU64(requestId);
        registerData.writeU32(randomSeqId);
        registerData.writeU64(0L);
        registerData.writeByteArrayincludeLength(strRegId.getBytes());
        registerData.writeByteArrayincludeLength(strImei.getBytes());
        registerData.writeByteArrayincludeLength(strAndroidId.getBytes());
        registerData.writeU8(0);
        registerData.writeByteArrayincludeLength(strOaid.getBytes());
        ServiceRegistry.getInstance().nextSeq();
        registerData.writeU8(seqId);
        // The length field is filled in the same way as in reportDeviceInfo: the position after
        // the last write goes into bytes 0 and 1.
        registerData.writeU16At(registerData.current(), 0);

        // The second argument is 0, while reportDeviceInfo passes 1. A null result returns false
        // before anything is sent.
        byte[] sendData = PacketEncryptor.encrypt(registerData.toByteArray(), 0);
        if (null == sendData) {
            return false;
        }

        // Only -991 from SendData stops the login here. Any other return value moves on to reading
        // the reply.
        if (Protocol.SendData(mRecvTimeout, sendData, 0) == -991){
            return false;
        }

        // A positive return value means a reply was read into the 128-byte buffer. Zero or a
        // negative value is logged as an error and returns false.
        int ret = Protocol.RecvPush(mRecvTimeout, byRecvBuff, 30);
        if (ret > 0) {
            JResponse response = ResponseParser.parse(byRecvBuff);
            if (response == null) {
                JLogger.error(TAG, decodedStrings[20]);
                return false;
            }
            JLogger.debug(TAG, response.toString());
            // Command 0 is handled as a login reply. Any other command is logged and returns
            // false.
            if (response.getCommand() == 0) {
                LoginResponse loginPushResponse = (LoginResponse) response;
                int ansex = loginPushResponse.code;
                // The code is stored in SdkConfig and passed to ServiceController before the
                // success check, so failure codes are recorded too.
                SdkConfig.setLoginCode(context, ansex);
                ServiceController.getInstance().onLoginCode(ansex);
                if (ansex == 0) {
                    // The names differ from the getters they read. jsessionid holds getJuid, time
                    // holds getRegistrationId and accessToken holds getDeviceId.
                    long jsessionid = loginPushResponse.getJuid();
                    String sessionId = loginPushResponse.getSessionId();
                    String time = loginPushResponse.getRegistrationId();
                    String accessToken = loginPushResponse.getDeviceId();
                    JLogger.infoAll(TAG, decodedStrings[24] + jsessionid + decodedStrings[17] + time + decodedStrings[15] + accessToken);
                    JLogger.verbose(TAG, decodedStrings[14] + sessionId);
                    // An empty registration id or a juid of 0 is only logged as an error. The
                    // values are still saved, and the method returns true.
                    if (StringUtils.isEmpty(time) || 0L == jsessionid) {
                        JLogger.errorAll(TAG, decodedStrings[11]);
                    }
                    // The device id is saved first, then the full login record in SdkConfig, then
                    // the uid and session id in CoreConfig's static fields. The registration id is
                    // written to a setting last.
                    DeviceUtils.saveDeviceId(context, accessToken);
                    SdkConfig.saveLoginInfo(jsessionid, sessionId, time, accessToken, CoreConfig.appKey);
                    CoreConfig.juid = jsessionid;
                    CoreConfig.sessionId = sessionId;
                    DeviceUtils.putSetting(context, decodedStrings[21], decodedStrings[12], time);
                    return true;
                }
                // Every non-zero login code goes to handleErrorCode with logging on. That may show
                // a message and reset the session before false is returned.
                handleErrorCode(context, ansex, true);
                return false;
            }
            JLogger.error(TAG, decodedStrings[13]);
            return false;
        }
        JLogger.errorAll(TAG, decodedStrings[16] + ret);

        return false;
    }

    /**
     * Used by handleErrorCode for codes 1006, 1005 and 1009. The actual clearing is left to
     * SdkConfig.resetSession.
     */
    private static void resetSession() {
        JLogger.debug(TAG, decodedStrings[58]);
        SdkConfig.resetSession();
    }

    /**
     * The lookup runs on a separate ResolveThread, and the caller waits for it at most 3000 ms.
     * After that the thread may keep running. An interrupt while waiting is logged and leaves the
     * address null, and any other exception returns null too.
     */
    private static InetAddress resolveHost(String host) {
        ResolveThread resolveThread = new ResolveThread(host);
        InetAddress address = null;
        try {
            resolveThread.start();
            resolveThread.join(3000L);
            address = resolveThread.getAddress();
        } catch (InterruptedException e) {
            JLogger.error(TAG, decodedStrings[76]);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return address;
    }

    /**
     * 先连接指定的服务器，失败则依次尝试备用服务器，最后自动选择服务器
     */
    public static synchronized boolean connectWithServerInfo(ConnectionState connectionState, long mRecvTimeout, ServerInfo info){
        String server = null;
        int timeout = -1;
        if (null == info) {
            server = SdkConfig.getHost();
            // Here timeout briefly holds the stored port, which is passed to tryConnect and then
            // replaced by the attempt's result.
            timeout = SdkConfig.getPort();
            // A null stored host skips this direct attempt and goes straight to connectToServer.
            if (null != server) {
                JLogger.debugAll(TAG, decodedStrings[82] + server + decodedStrings[4] + timeout);
                timeout = tryConnect(connectionState, mRecvTimeout, server, timeout);
                if (0 == timeout) {
                    return true;
                }
            }

            timeout = connectToServer(connectionState, mRecvTimeout);
            if (0 != timeout) {
                return false;
            }
        } else {
            server = info.getHost();
            int port = info.getPort();
            JLogger.debugAll(TAG, decodedStrings[78] + server + decodedStrings[4] + port);
            // A missing primary host or port 0 counts as a failed attempt, so the backups are
            // still tried.
            if (null == server || 0 == port) {
                JLogger.warnAll(TAG, decodedStrings[81]);
                timeout = -1;
            } else {
                timeout = tryConnect(connectionState, mRecvTimeout, server, port);
            }
            if (0 != timeout) {
                // i walks getBackupPorts in step with getBackupHosts, so the ports list must hold
                // at least as many entries as the hosts list. For example, the second backup host
                // is paired with port index 1.
                int i = 0;
                Iterator<String> servers = info.getBackupHosts().iterator();
                while (servers.hasNext()) {
                    server = servers.next();
                    port = (Integer) info.getBackupPorts().get(i);
                    JLogger.debugAll(TAG, decodedStrings[77] + server + decodedStrings[4] + port + decodedStrings[80] + i);
                    timeout = tryConnect(connectionState, mRecvTimeout, server, port);
                    if (0 == timeout) break;

                    i++;
                }
            }
            // After a successful backup, server and port hold that backup's values, and those are
            // the values stored. If every attempt fails, connectToServer decides the result and
            // stores its own address.
            if (0 == timeout) {

                SdkConfig.setHost(server);
                SdkConfig.setPort(port);
                JLogger.infoAll(TAG, decodedStrings[6] + server + decodedStrings[4] + port);
            } else {
                timeout = connectToServer(connectionState, mRecvTimeout);
                if (0 != timeout) {
                    JLogger.warnAll(TAG, decodedStrings[79]);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The three extra default ports used by connectToServer after 3000. They are tried in the
     * order 7000, 7002, 7003.
     */
    private static final int TCP_PORT_FOUR = 7003;
    private static final int TCP_PORT_SECONDARY = 7000;
    private static final int TCP_PORT_THIRD = 7002;
    /**
     * Discovery targets in insertion order. The Boolean marks whether the key is a literal address
     * that needs no name lookup.
     */
    private static final LinkedHashMap<String, Boolean> hosts;
    /**
     * Table of 87 strings used for log text, Bundle keys, action names and lookup keys. It is
     * indexed by position throughout this class.
     */
    private static final String[] decodedStrings;

    static {
        // Each pass turns the current input into chars, XORs each char once with one of five keys
        // chosen by its position modulo 5, interns the result and stores it. The switch on rndNo
        // then moves to the next slot. The default branch fills slot 0, and case 85 fills slot 86
        // and leaves the loop, so all 87 slots are set in order.
        String[] strings = new String[87];
        int rndNo = -1;
        String encodedString = "";
        int strIndex = 0;
        decode:
        while (true) {
            char[] encodedCharArr = encodedString.toCharArray();
            int encodedCharArrLen = encodedCharArr.length;
            int index;
            int pending;
            if (encodedCharArrLen <= 1) {
                index = 0;
                pending = 1;
            }
            else {
                index = 0;
                pending = 0;
            }

            // Alternates between a bounds check and an XOR step. When index reaches the array
            // length, the finished chars are turned into a String and stored.
            while (true) {
                if (pending != 0) {
                    int t = index;
                    while(true) {
                        // The key depends only on the position modulo 5, so the same five keys
                        // repeat every five characters.
                        int tByte = t % 5;
                        int num = tByte !=0 ? (tByte != 1 ? (tByte != 2 ? (tByte != 3 ? 13 : 30) : 8)
                                : 123) : 104;
                        int number = encodedCharArr[index];
                        encodedCharArr[index] = (char)(number ^ num);
                        t++;
                        if (encodedCharArrLen != 0) {
                            break;
                        }
                        index = encodedCharArrLen;
                    }
                    pending = 0;
                    index = t;
                }
                else if (encodedCharArrLen > index) {
                    pending = 1;
                }
                else {
                    String decodedStr = new String(encodedCharArr);
                    // Interning means equal results share one String instance.
                    decodedStr = decodedStr.intern();
                    switch (rndNo) {
                        case 0: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 1;
                            strIndex = 2;
                            break;
                        }

                        case 1: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 2;
                            strIndex = 3;
                            break;
                        }

                        case 2: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 3;
                            strIndex = 4;
                            break;
                        }

                        case 3: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 4;
                            strIndex = 5;
                            break;
                        }

                        case 4: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 5;
                            strIndex = 6;
                            break;
                        }

                        case 5: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 6;
                            strIndex = 7;
                            break;
                        }

                        case 6: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 7;
                            strIndex = 8;
                            break;
                        }

                        case 7: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 8;
                            strIndex = 9;
                            break;
                        }

                        case 8: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 9;
                            strIndex = 10;
                            break;
                        }

                        case 9: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 10;
                            strIndex = 11;
                            break;
                        }

                        case 10: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 11;
                            strIndex = 12;
                            break;
                        }

                        case 11: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 12;
                            strIndex = 13;
                            break;
                        }

                        case 12: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 13;
                            strIndex = 14;
                            break;
                        }

                        case 13: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 14;
                            strIndex = 15;
                            break;
                        }

                        case 14: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 15;
                            strIndex = 16;
                            break;
                        }

                        case 15: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 16;
                            strIndex = 17;
                            break;
                        }

                        case 16: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 17;
                            strIndex = 18;
                            break;
                        }

                        case 17: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 18;
                            strIndex = 19;
                            break;
                        }

                        case 18: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 19;
                            strIndex = 20;
                            break;
                        }

                        case 19: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 20;
                            strIndex = 21;
                            break;
                        }

                        case 20: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 21;
                            strIndex = 22;
                            break;
                        }

                        case 21: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 22;
                            strIndex = 23;
                            break;
                        }

                        case 22: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 23;
                            strIndex = 24;
                            break;
                        }

                        case 23: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 24;
                            strIndex = 25;
                            break;
                        }

                        case 24: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 25;
                            strIndex = 26;
                            break;
                        }

                        case 25: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 26;
                            strIndex = 27;
                            break;
                        }

                        case 26: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 27;
                            strIndex = 28;
                            break;
                        }

                        case 27: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 28;
                            strIndex = 29;
                            break;
                        }

                        case 28: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 29;
                            strIndex = 30;
                            break;
                        }

                        case 29: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 30;
                            strIndex = 31;
                            break;
                        }

                        case 30: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 31;
                            strIndex = 32;
                            break;
                        }

                        case 31: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 32;
                            strIndex = 33;
                            break;
                        }

                        case 32: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 33;
                            strIndex = 34;
                            break;
                        }

                        case 33: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 34;
                            strIndex = 35;
                            break;
                        }

                        case 34: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 35;
                            strIndex = 36;
                            break;
                        }

                        case 35: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 36;
                            strIndex = 37;
                            break;
                        }

                        case 36: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 37;
                            strIndex = 38;
                            break;
                        }

                        case 37: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 38;
                            strIndex = 39;
                            break;
                        }

                        case 38: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 39;
                            strIndex = 40;
                            break;
                        }

                        case 39: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 40;
                            strIndex = 41;
                            break;
                        }

                        case 40: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 41;
                            strIndex = 42;
                            break;
                        }

                        case 41: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 42;
                            strIndex = 43;
                            break;
                        }

                        case 42: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 43;
                            strIndex = 44;
                            break;
                        }

                        case 43: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 44;
                            strIndex = 45;
                            break;
                        }

                        case 44: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 45;
                            strIndex = 46;
                            break;
                        }

                        case 45: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 46;
                            strIndex = 47;
                            break;
                        }

                        case 46: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 47;
                            strIndex = 48;
                            break;
                        }

                        case 47: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 48;
                            strIndex = 49;
                            break;
                        }

                        case 48: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 49;
                            strIndex = 50;
                            break;
                        }

                        case 49: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 50;
                            strIndex = 51;
                            break;
                        }

                        case 50: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 51;
                            strIndex = 52;
                            break;
                        }

                        case 51: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 52;
                            strIndex = 53;
                            break;
                        }

                        case 52: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 53;
                            strIndex = 54;
                            break;
                        }

                        case 53: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 54;
                            strIndex = 55;
                            break;
                        }

                        case 54: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 55;
                            strIndex = 56;
                            break;
                        }

                        case 55: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 56;
                            strIndex = 57;
                            break;
                        }

                        case 56: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 57;
                            strIndex = 58;
                            break;
                        }

                        case 57: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 58;
                            strIndex = 59;
                            break;
                        }

                        case 58: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 59;
                            strIndex = 60;
                            break;
                        }

                        case 59: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 60;
                            strIndex = 61;
                            break;
                        }

                        case 60: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 61;
                            strIndex = 62;
                            break;
                        }

                        case 61: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 62;
                            strIndex = 63;
                            break;
                        }

                        case 62: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 63;
                            strIndex = 64;
                            break;
                        }

                        case 63: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 64;
                            strIndex = 65;
                            break;
                        }

                        case 64: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 65;
                            strIndex = 66;
                            break;
                        }

                        case 65: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 66;
                            strIndex = 67;
                            break;
                        }

                        case 66: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 67;
                            strIndex = 68;
                            break;
                        }

                        case 67: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 68;
                            strIndex = 69;
                            break;
                        }

                        case 68: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 69;
                            strIndex = 70;
                            break;
                        }

                        case 69: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 70;
                            strIndex = 71;
                            break;
                        }

                        case 70: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 71;
                            strIndex = 72;
                            break;
                        }

                        case 71: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 72;
                            strIndex = 73;
                            break;
                        }

                        case 72: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 73;
                            strIndex = 74;
                            break;
                        }

                        case 73: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 74;
                            strIndex = 75;
                            break;
                        }

                        case 74: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 75;
                            strIndex = 76;
                            break;
                        }

                        case 75: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 76;
                            strIndex = 77;
                            break;
                        }

                        case 76: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 77;
                            strIndex = 78;
                            break;
                        }

                        case 77: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 78;
                            strIndex = 79;
                            break;
                        }

                        case 78: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 79;
                            strIndex = 80;
                            break;
                        }

                        case 79: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 80;
                            strIndex = 81;
                            break;
                        }

                        case 80: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 81;
                            strIndex = 82;
                            break;
                        }

                        case 81: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 82;
                            strIndex = 83;
                            break;
                        }

                        case 82: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 83;
                            strIndex = 84;
                            break;
                        }

                        case 83: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 84;
                            strIndex = 85;
                            break;
                        }

                        case 84: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 85;
                            strIndex = 86;
                            break;
                        }

                        case 85: {
                            strings[strIndex] = decodedStr;
                            break decode;
                        }

                        default: {
                            strings[strIndex] = decodedStr;
                            encodedString = "";
                            rndNo = 0;
                            strIndex = 1;
                        }
                    }
                    break;
                }
            }
        }

        // The table is assigned only after every slot has been filled, and TAG depends on that.
        decodedStrings = strings;
        // Built the same way as the table. The default branch and cases 0 and 1 insert keys marked
        // false, meaning names that need lookup. Case 2 inserts a key marked true and stops. That
        // gives at most four entries, and a duplicate key keeps its first position.
        hosts = new LinkedHashMap<>();
        LinkedHashMap<String, Boolean> linkedHashMap = hosts;
        String str = "";
        int hostStep = -1;

        hostLoop:
        while (true) {
            char[] ecArr2 = str.toCharArray();
            int ecArrLen2 = ecArr2.length;
            int hostIndex;
            int hostPending;
            if (ecArrLen2 <= 1) {
                hostIndex = 0;
                hostPending = 1;
            }
            else {
                hostIndex = 0;
                hostPending = 0;
            }

            while (true) {
                if (hostPending != 0) {
                    int n = hostIndex;
                    while (true) {
                        int rm = n % 5;
                        int decKey = rm !=0 ? (rm != 1 ? (rm != 2 ? (rm != 3 ? 13 : 30) : 8)
                                : 123) : 104;
                        int num = ecArr2[hostIndex];
                        ecArr2[hostIndex] = (char)(num ^ decKey);
                        n++;
                        if (ecArrLen2 != 0) {
                            break;
                        }
                        hostIndex = ecArrLen2;
                    }
                    hostPending = 0;
                    hostIndex = n;
                }
                else if (ecArrLen2 > hostIndex) {
                    hostPending = 1;
                }
                else {
                    String string2 = new String(ecArr2);
                    string2 = string2.intern();
                    switch (hostStep) {
                        case 0: {
                            linkedHashMap.put(string2, false);
                            linkedHashMap = hosts;
                            str = "";
                            hostStep = 1;
                            break;
                        }

                        case 1: {
                            linkedHashMap.put(string2, false);
                            linkedHashMap = hosts;
                            str = "";
                            hostStep = 2;
                            break;
                        }

                        case 2: {
                            linkedHashMap.put(string2, true);
                            break hostLoop;
                        }

                        default: {
                            linkedHashMap.put(string2, false);
                            linkedHashMap = hosts;
                            str = "";
                            hostStep = 0;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Static initializers run in source order, so this line reads decodedStrings only after the
     * static block has assigned it. Placing it above the block would find the table still null
     * while the class is being initialized.
     */
    private static final String TAG = decodedStrings[1];
}
