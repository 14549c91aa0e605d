/*
 * Builds and checks byte frames for a device link: each frame opens with startByte, carries a
 * two-byte command, a two-byte body length and the body, then an XOR checksum and endByte.
 * buildRandCodeFrame and buildRandCodeRequest produce 11-byte frames with a four-byte body, while
 * parseRandCode2 and parseResponsePayload verify the checksum of such a reply and extract its four
 * body bytes. buildControlFrame packs a four-byte key and an operation byte into a 12-byte frame,
 * and parseControlResponse walks a reply byte by byte to fill a ControlEvents.ControlResult. Every
 * method is static and shares the command tables, the name arrays and computeChecksum.
 */
package cn.zaldarix.ble_control.transport;

import cn.zaldarix.ble_control.protocol.CommandCodec;
import cn.zaldarix.ble_control.event.ControlEvents;
import cn.zaldarix.ble_control.util.ByteConverter;
import cn.zaldarix.ble_control.util.BleLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * All members are static and there is no per-instance state, so the arrays below act as shared
 * protocol tables for every caller.
 */
public class TransportData {

    /**
     * 开始字节
     */
    public static byte startByte = (byte) 0xFE;

    /**
     * 结束字节
     */
    public static byte endByte = (byte) 0xEF;

    /**
     * 控车状态名称
     */
    public static final String[] controlStatusNames = new String[]{
            "", "", "", "", "", ""
    };

    /**
     * 锁车状态名称
     */
    public static final String[] lockStatusNames = new String[]{
            "", ""
    };

    /**
     * 执行失败时的提示信息
     */
    public static final String[] warningMessages = new String[]{
            "\u8bf7\u786e\u8ba4\u8f66\u8f86\u5df2\u7184\u706b", "\u8bf7\u5173\u95ed\u5de6\u524d\u8f66\u95e8",
            "\u8bf7\u5173\u95ed\u53f3\u524d\u8f66\u95e8", "\u8bf7\u5173\u95ed\u5de6\u540e\u8f66\u95e8",
            "\u8bf7\u5173\u95ed\u53f3\u540e\u8f66\u95e8", "\u8bf7\u5173\u95ed\u540e\u5907\u7bb1",
            "", "\u8bf7\u63d2\u597d\u8f66\u94a5\u5319",
            "\u8bf7\u63d2\u597d\u52a0\u6cb9\u5361", "\u8bf7\u5173\u95ed\u6240\u6709\u8f66\u706f",
            ""
    };

    /**
     * 执行失败的原因（目前全部为空）
     */
    public static final String[] failureReasonNames = new String[]{
            "", "", "", "", "", "", "", "", "", "", ""
    };

    /**
     * Bytes 10 01; buildRandCodeFrame copies them into frame positions 1 and 2, ahead of the two
     * length bytes.
     */
    public static byte[] statusQueryCode;

    /**
     * Holds the same pair as statusQueryCode, 10 01, but in a separate array, so changing one
     * leaves the other alone.
     */
    public static byte[] openLockCode;

    /**
     * Bytes 10 03; buildControlFrame uses them as the command for control values 1, 2, 4, 5 and 6.
     */
    public static byte[] closeLockCode;

    public static byte[] closeLockAltCode;

    /**
     * Bytes 10 02, the command buildRandCodeRequest writes when sending a four-byte random code
     * back.
     */
    public static byte[] randCodeRequestCode;

    public static byte[] randCodeRequestAltCode;

    /**
     * Bytes 10 04; buildControlFrame uses them for control values 7 and 8.
     */
    public static byte[] windowControlCode;

    /**
     * Its pair is 00 04, the same pair parseControlResponse reads as curType 1 in a reply.
     */
    public static byte[] trunkControlCode;

    static {
        // The arrays are public and mutable, so each frame builder copies whatever bytes they hold
        // at the moment it runs.
        statusQueryCode = new byte[2];
        statusQueryCode[0] = (byte) 0x10;
        statusQueryCode[1] = (byte) 0x01;

        openLockCode = new byte[2];
        openLockCode[0] = (byte) 0x10;
        openLockCode[1] = (byte) 0x01;

        closeLockCode = new byte[2];
        closeLockCode[0] = (byte) 0x10;
        closeLockCode[1] = (byte) 0x03;

        closeLockAltCode = new byte[2];
        closeLockAltCode[0] = (byte) 0x10;
        closeLockAltCode[1] = (byte) 0x03;

        randCodeRequestCode = new byte[2];
        randCodeRequestCode[0] = (byte) 0x10;
        randCodeRequestCode[1] = (byte) 0x02;

        randCodeRequestAltCode = new byte[2];
        randCodeRequestAltCode[0] = (byte) 0x10;
        randCodeRequestAltCode[1] = (byte) 0x02;

        windowControlCode = new byte[2];
        windowControlCode[0] = (byte) 0x10;
        windowControlCode[1] = (byte) 0x04;

        trunkControlCode = new byte[2];
        trunkControlCode[0] = (byte) 0x00;
        trunkControlCode[1] = (byte) 0x04;
    }

    // ========== 1. 获取随机数 ==========

    /**
     * 构建获取随机数的请求帧
     *
     * @param reruestNumber 请求编号
     * @return 请求帧字节数组，失败返回null
     */
    public static byte[] buildRandCodeFrame(int reruestNumber) {
        // 固定请求帧为11个字节
        byte[] resultFrame = new byte[11];

        // 头部信息
        resultFrame[0] = startByte;

        // Bytes 1 and 2 take the statusQueryCode pair, 10 01.
        resultFrame[1] = statusQueryCode[0];

        resultFrame[2] = statusQueryCode[1];

        resultFrame[3] = (byte) 0x00;

        // Bytes 3 and 4 form the body length 00 04, matching the four body bytes at indexes 5
        // through 8.
        resultFrame[4] = (byte) 0x04;

        // 请求编号
        byte[] requestBodys = ByteConverter.intToBytes(reruestNumber);
        // The converted request number fills bytes from index 5; bytes 9 and 10 are written
        // afterwards, so they replace anything the loop put there.
        for (int i = 0; i < requestBodys.length; i++) {
            resultFrame[i + 5] = requestBodys[i];
        }

        // 计算校验
        Byte checkSum = computeChecksum(resultFrame, 9);
        // Over an 11-byte array both length checks in computeChecksum pass, so the checksum is the
        // XOR of bytes 1 through 8 and null is not expected here.
        if (checkSum == null) {
            return null;
        }

        resultFrame[9] = checkSum;

        // 结束帧
        resultFrame[10] = endByte;

        return resultFrame;
    }

    /**
     * 解析随机数
     *
     * @param resultValue 获取到的数据
     * @return 随机数
     */
    public static byte[] parseRandCode2(byte[] resultValue) {
        // A reply shorter than 11 bytes cannot hold body bytes 5 to 8 plus the checksum at 9;
        // longer arrays are accepted and bytes past index 10 are ignored.
        if (resultValue == null || resultValue.length < 11) {
            BleLogger.debug("TransportData", "parseRandCode() param response is null or response.length is not 11.");
            if (resultValue != null) {
                BleLogger.debug("TransportData", "response = " + ByteConverter.bytesToHexString(resultValue));
            }

            return null;
        }

        // 返回数据解析
        byte currentCheckSum = resultValue[9];

        // The XOR is recomputed over bytes 1 through 8 and compared with byte 9; the start and end
        // bytes are not compared.
        Byte aByte = computeChecksum(resultValue, 9);
        if (aByte == null) {
            BleLogger.error("TransportData", "");
            return null;
        } else if (currentCheckSum != aByte.byteValue()) {
            BleLogger.error("TransportData", "" + currentCheckSum + ", aByte = " + aByte);
            return null;
        }

        // 获取随机数字
        byte[] randomCode = new byte[4];
        // The random code is bytes 5 through 8 in order, e.g. reply FE 10 02 00 04 01 02 03 04 12
        // EF yields 01 02 03 04.
        for (int i = 0; i < 4; i++) {
            randomCode[i] = resultValue[5 + i];
        }

        BleLogger.debug("TransportData", "parseRandCode() randomCode = [" + ByteConverter.bytesToHexString(randomCode) + "]");

        return randomCode;
    }

    /**
     * 用4字节随机数构建请求帧
     *
     * @param rand 4字节随机数
     * @return 生成的请求帧
     */
    public static byte[] buildRandCodeRequest(byte[] rand) {
        // Exactly four bytes are needed because the length field is fixed at 00 04 and the
        // checksum must land at index 9.
        if (rand == null || rand.length != 4) {
            BleLogger.error("TransportData", "");
            return null;
        }

        // 返回数据
        byte[] resultFrame = new byte[11];

        // 开始帧
        resultFrame[0] = startByte;

        // 控制编码
        resultFrame[1] = randCodeRequestCode[0];
        resultFrame[2] = randCodeRequestCode[1];

        resultFrame[3] = (byte) 0x00;

        // 长度固定为4个字节（4个随机数）
        resultFrame[4] = (byte) 0x04;

        // 随机数字
        for (int i = 0; i < 4; i++) {
            // E.g. rand 01 02 03 04 gives FE 10 02 00 04 01 02 03 04 12 EF, since
            // 10^02^00^04^01^02^03^04 is 12.
            resultFrame[5 + i] = rand[i];
        }

        // 校验结果
        Byte checkSum = computeChecksum(resultFrame, 9);
        if (checkSum == null) {
            BleLogger.error("TransportData", "");
            return null;
        }

        // 设置校验结果
        resultFrame[9] = checkSum;

        // 结束帧
        resultFrame[10] = endByte;

        return resultFrame;
    }

    /**
     * 解析响应对象的内容对象（elementsData）
     *
     * @param response 硬件端返回数据
     * @return 内容对象（elementsData）
     */
    public static byte[] parseResponsePayload(byte[] response) {
        // Same layout and checks as parseRandCode2, without the payload logging; the result is a
        // fresh four-byte array copied from indexes 5 through 8.
        if (response == null || response.length < 11) {
            BleLogger.error("TransportData", "parseResponseVersion params is null or it's length is not 4");
            return null;
        }

        byte currentCheckSum = response[9];

        Byte caculateCheckSum = computeChecksum(response, 9);

        // The null test comes first, so the unboxing in the comparison never meets a null Byte.
        if (caculateCheckSum == null || currentCheckSum != caculateCheckSum) {
            BleLogger.error("TransportData", "buildCheckSum() is fail, or checkSum is not right.");
            BleLogger.debug("TransportData", "currentCheckSum = " + currentCheckSum);
            BleLogger.debug("TransportData", "caculateCheckSum = " + caculateCheckSum);
            return null;
        }

        return copyRange(response, 5, 4);
    }

    // ========== 2. 控车 ==========

    /**
     * 获取对应操作的控车指令帧
     *
     * @param key           4字节key
     * @param controllValue 操作
     * @return 请求的数据
     */
    public static byte[] buildControlFrame(byte[] key, int controllValue) {
        if (key == null || key.length != 4) {
            BleLogger.debug("TransportData", "");
            return null;
        }

        // As written this condition holds only when controllValue is 0, so 0 is the only value
        // refused at this point.
        if (controllValue == 0 && controllValue != 3 && controllValue != 15) {
            BleLogger.debug("TransportData", "getQuestControllCode() fail, param controll is not right");
            BleLogger.debug("TransportData", "" + controllValue);
            return null;
        }

        // 帧数据
        byte[] resultFrame = new byte[12];

        // 开始帧
        resultFrame[0] = startByte;

        // 控车编码
        if (controllValue == 1 || controllValue == 2 || controllValue == 4 || controllValue == 5 || controllValue == 6) {
            // Values 1, 2, 4, 5 and 6 share the pair 10 03 and values 7 and 8 use 10 04; any other
            // value leaves bytes 1 and 2 at zero.
            resultFrame[1] = closeLockCode[0];
            resultFrame[2] = closeLockCode[1];
        } else if (controllValue == 7 || controllValue == 8) {
            resultFrame[1] = windowControlCode[0];
            resultFrame[2] = windowControlCode[1];
        }

        // Bytes 3 and 4 give length 00 05: the four key bytes plus the operation byte at index 9.
        resultFrame[3] = (byte) 0x00;

        // 长度
        resultFrame[4] = (byte) 0x05;

        // key值
        for (int i = 0; i < 4; i++) {
            resultFrame[5 + i] = key[i];
        }

        // CommandCodec.toCode turns the control value into the operation byte, which falls inside
        // the checksummed range.
        resultFrame[9] = CommandCodec.toCode(controllValue);

        // 校验
        Byte checkSum = computeChecksum(resultFrame, 10);
        // The frame is 12 bytes and the limit is 10, so the checksum XORs bytes 1 through 9 and
        // sits at index 10, one place later than in the 11-byte frames.
        if (checkSum == null) {
            BleLogger.debug("TransportData", "");
            return null;
        }
        resultFrame[10] = checkSum;

        // 结束帧
        resultFrame[11] = endByte;

        return resultFrame;
    }

    /**
     * 解析控车响应
     *
     * @param response 响应
     * @return 控车状态
     */
    public static ControlEvents.ControlResult parseControlResponse(byte[] response) {
        // 帧头部
        int startIndex = -1;

        // 当前数据的类型
        int curType = -1;

        // 当前长度
        int curLength = -1;

        // 当前数据类型序号
        int curTypeIndex = -1;

        // 最终结果
        ControlEvents.ControlResult result = new ControlEvents.ControlResult();
        // The result starts as a failure with code -15; no path here changes the code, so outcomes
        // differ only by the success flag, message and control value.
        result.setSuccess(false);
        result.setResultCode(-15);

        StringBuilder statusMessage = new StringBuilder(""); // 状态说明

        // curTypeIndex tracks position within the frame: it becomes 0 at the start byte, rises
        // once per byte at the bottom of the loop and again whenever i jumps, so 1 marks the type
        // bytes, 3 the length bytes, 5 the payload and curLength + 5 the checksum. Bytes before
        // the first start byte are skipped because both counters stay at -1 until then.
        for (int i = 0; i < response.length; i++) {
            if (startByte == response[i]) {
                // 帧头出现次数
                curTypeIndex += 1;
                startIndex = i;
            }

            // Scanning stops at the first end byte visited, returning the result as filled so far.
            if (endByte == response[i]) {
                // 帧尾出现
                break;
            }

            // 当前类型(2个字节)
            if (curTypeIndex == 1) {
                // The type is two bytes, 00 then 03 or 04: 03 selects curType 0 and 04 curType 1,
                // anything else ends parsing; i advances one extra step so both bytes are
                // consumed.
                if (i + 1 >= response.length) {
                    result.setMessage("");
                    return result;
                }

                if (response[i] != (byte) 0x00) {
                    result.setMessage("");
                    return result;
                } else if (response[i + 1] == (byte) 0x03) {
                    curType = 0;
                } else if (response[i + 1] == (byte) 0x04) {
                    curType = 1;
                } else {
                    result.setMessage("");
                    return result;
                }

                curTypeIndex += 1;
                i += 1;
            }

            // 数据长度(2个字节)
            if (curTypeIndex == 3) {
                // The length is the two bytes after the type, converted by
                // ByteConverter.bytesToInt.
                if (i + 1 >= response.length) {
                    result.setMessage("");
                    return result;
                }

                byte[] temp = new byte[2];
                temp[0] = response[i];
                temp[1] = response[i + 1];
                curLength = ByteConverter.bytesToInt(temp);

                // With i on the first length byte, the bound keeps the payload inside the array,
                // which also makes the copyRange of curLength bytes below stay in range; e.g. a
                // 12-byte reply starting at index 0 allows at most 7.
                if (curLength <= 0 || curLength > response.length - (i + 2)) {
                    result.setMessage("");
                    return result;
                }

                curTypeIndex += 1;
                i += 1;
            }

            if (curTypeIndex == 5) {
                // 获取对应操作名称
                int controlCode = CommandCodec.toValue(response[i], curType);
                BleLogger.info("TransportData", "controlType : " + controlCode);
                if (controlCode < 1 || controlCode > 8) {
                    result.setMessage("");
                    return result;
                }

                // 控车请求数据
                byte[] controlResults = copyRange(response, i, curLength);

                // curType 0 needs a payload of exactly 4 bytes; payload byte 1 is the status, 00
                // meaning success, and the success text is controlStatusNames at controlCode - 1.
                if (curType == 0) {
                    if (curLength != 4) {
                        result.setMessage("");
                        return result;
                    }

                    if (controlResults[1] == (byte) 0x00) {
                        result.setSuccess(true); // 操作成功
                        statusMessage.append(controlStatusNames[controlCode - 1]);
                    } else {
                        // An empty status array gives failure code 0, so appendFailureReasons adds
                        // no reason and only logs when the message is still empty.
                        appendFailureReasons(statusMessage, new byte[]{}, false);
                    }

                    result.setMessage(statusMessage.toString());
                } else if (curType == 1) {
                    // curType 1 needs at least the code and status bytes; longer status values are
                    // read only when present and otherwise stay -1.
                    if (curLength < 2) {
                        result.setMessage("");
                        return result;
                    }

                    int leftWindow = -1;
                    int rireWindow = -1;


                    // Code 7 reads one value from payload bytes 2 to 5 and code 8 also reads bytes
                    // 6 to 9; e.g. an 8-byte payload for code 8 gives a primary value and -1 as
                    // secondary, because offset 6 needs 10 bytes. Other codes leave both at -1.
                    if (controlCode == 7) {
                        leftWindow = readStatusValue(controlResults, true);
                        rireWindow = -1;
                    } else if (controlCode == 8) {
                        leftWindow = readStatusValue(controlResults, true);
                        rireWindow = readStatusValue(controlResults, false);
                    }

                    // 封装返回参数
                    ControlEvents.ControlValue controlValue = new ControlEvents.ControlValue();
                    controlValue.setPrimaryStatus(leftWindow);
                    controlValue.setSecondaryStatus(rireWindow);
                    result.setControlValue(controlValue);

                    // On success payload byte 0 picks the text: 1 selects lockStatusNames[0] and 2
                    // selects lockStatusNames[1].
                    if (controlResults[1] == (byte) 0x00) {
                        result.setSuccess(true);

                        // 操作成功的状态
                        result.setMessage(lockStatusNames[controlResults[0] - 1]);
                    } else {
                        result.setSuccess(false);

                        // Failure text depends on the status byte for each code, and unmatched
                        // status bytes add nothing; only code 8 also runs appendFailureReasons,
                        // with failureReasonNames.
                        if (controlCode == 7) {
                            switch (controlResults[1]) {
                                case 0x01:
                                    statusMessage.append("");
                                    break;
                                case 0x03:
                                    statusMessage.append("");
                                    break;
                                case 0x04:
                                    statusMessage.append("\u8ba2\u5355\u72b6\u6001\u4e0d\u6b63\u786e");
                                    break;
                            }
                        } else if (controlCode == 8) {
                            switch (controlResults[1]) {
                                case 0x01:
                                    statusMessage.append("");
                                    break;
                                case 0x02:
                                    statusMessage.append("");
                                    break;
                                case 0x03:
                                    statusMessage.append("");
                                    break;
                                case 0x04:
                                    statusMessage.append("");
                                    break;
                            }

                            appendFailureReasons(statusMessage, new byte[]{}, true);
                        }

                        result.setMessage(statusMessage.toString());
                    }
                }


                // Moves i to the last payload byte; the bottom-of-loop increment and the loop step
                // then put both counters on the checksum byte. With curLength 4, i goes from 5 to
                // 8 and the next pass sees index 9, where curTypeIndex is also 9.
                i += (curLength - 1);
                curTypeIndex += (curLength - 1);
            } else if (curLength > 0) {
                // At the checksum position the copy from startIndex through one past the checksum
                // is checked with limit curTypeIndex, so the XOR covers bytes 1 through curLength
                // + 4: type, length and payload. A mismatch turns even a successful result into a
                // failure.
                if (curTypeIndex == (curLength + 5)) {
                    byte currentCheckSum = response[curTypeIndex];

                    byte[] p = Arrays.copyOfRange(response, startIndex, curTypeIndex + 2);
                    Byte aByte = computeChecksum(p, curTypeIndex);
                    if (aByte == null || currentCheckSum != aByte.byteValue()) {
                        BleLogger.error("TransportData", "buildCheckSum() is fail, or checkSum is not right.");
                        BleLogger.debug("TransportData", "currentCheckSum = " + currentCheckSum + "" +
                                "caculateCheckSum = " + aByte);
                        result.setSuccess(false);
                        result.setMessage("");
                        return result;
                    }
                }
            }

            // Counting starts only after the first start byte, keeping curTypeIndex in step with i
            // relative to startIndex.
            if (startIndex >= 0) {
                curTypeIndex += 1;
            }
        }

        BleLogger.debug("TransportData", "parseControllCode() result : " + result.toString());

        return result;
    }

    // ========== 辅助解析函数 ==========

    /**
     * 从偏移2（或6）处读取4个字节并转换为整数
     */
    private static int readStatusValue(byte[] bytes, boolean isLeftWindow) {
        // Offset 2 needs at least 6 bytes and offset 6 at least 10; shorter input yields -1
        // instead of throwing.
        if (bytes.length < (isLeftWindow ? 2 : 6) + 4) {
            return -1;
        }

        byte[] temp = new byte[4];
        for (int i = 0; i < 4; i++) {
            temp[i] = bytes[(isLeftWindow ? 2 : 6) + i];
        }

        return ByteConverter.bytesToInt(temp);
    }

    /**
     * 以oriSource为原始数据，从start开始截取length个字节的数据，封装成另外的内容
     *
     * @param oriSource 原始数据
     * @param start     截取的开始位置
     * @param length    截取的个数
     * @return 封装后的内容
     */
    private static byte[] copyRange(byte[] oriSource, int start, int length) {
        // Nothing checks bounds, so callers must keep start + length within the source; otherwise
        // an ArrayIndexOutOfBoundsException is thrown, and a length of 0 returns an empty array.
        byte[] targetResult = new byte[length];

        for (int i = 0; i < length; i++) {
            targetResult[i] = oriSource[i + start];
        }

        return targetResult;
    }

    /**
     * 添加对应源数据的错误说明
     *
     * @param strings 说明内容
     * @param status  状态位数据
     * @param isZuChe 为true时使用failureReasonNames，否则使用warningMessages
     * @return 添加后的说明内容
     */
    private static StringBuilder appendFailureReasons(StringBuilder strings, byte[] status, boolean isZuChe) {
        // 没有状态位数据时按无失败原因处理(bytesToInt不接受空数组)
        int failureCode = status.length == 0 ? 0 : ByteConverter.bytesToInt(status);

        // A HashSet drops duplicate names and does not keep bit order, so appended reasons come in
        // no fixed order.
        Set<String> reasons = new HashSet<>();
        String[] reasonNames;

        if (isZuChe) {
            reasonNames = failureReasonNames;
        } else {
            reasonNames = warningMessages;
        }

        // 遍历处理每个状态位
        int curStart = 0x0001;
        // The low 12 bits are tested: bit i selects reasonNames[i], e.g. failure code 0x0006
        // selects entries 1 and 2. Both arrays have 11 entries, so bit 11 reaches the bounds check
        // and ends the scan.
        for (int i = 0; curStart < 0x1000; i++, curStart = curStart << 1) {
            if ((curStart & failureCode) != 0) {
                // 数值越界
                if (i >= reasonNames.length) {
                    break;
                }

                reasons.add(reasonNames[i]);
            }
        }

        // 没有说明的情况
        if (reasons.size() == 0) {
            // 原始结果为空的情况
            if (strings.length() == 0) {
                // 如果当次返回的说明为空的话
                BleLogger.error("TransportData", "操作失败,但是没有失败原因 : status:" + ByteConverter.bytesToHexString(status));
                strings.append("");
            }

            return strings;
        }

        // Each reason is preceded by a comma, so a builder that started empty ends up beginning
        // with a comma.
        for (String reason : reasons) {
            strings.append(",").append(reason);
        }

        return strings;
    }

    /**
     * 计算传进来的param的校验码（从下标1到checkLength-1逐字节异或）
     *
     * @param param       数据
     * @param checkLength 参与校验的结束位置（不含）
     * @return 校验码，参数不合法时返回null
     */
    private static Byte computeChecksum(byte[] param, int checkLength) {
        // Fewer than 3 bytes, or a limit at or past the array end, gives null; a limit of 2 or
        // less returns param[1] alone.
        if (param == null || param.length < 3) {
            BleLogger.debug("TransportData", "");
            return null;
        }

        if (param.length <= checkLength) {
            BleLogger.debug("TransportData", "");
            return null;
        }

        // Index 0, the start byte, is left out; XOR ignores order, e.g. 10 ^ 02 ^ 00 ^ 04 gives
        // 16.
        Byte aByte = param[1];
        for (int i = 2; i < checkLength; i++) {
            aByte = (byte) (aByte ^ param[i]);
        }

        return aByte;
    }
}
