/*
 * Parses a little-endian binary response held in a byte array, using one cursor that moves
 * forward. headCheck must run first. It checks that the leading length equals the array length,
 * then reads the result code, request id and message. Only when the result is 10000 does it go on
 * to read the action id and a second string. Every read checks the remaining bytes first; on a
 * shortage it returns 0 or "" and leaves the cursor where it was. recordBegin and recordEnd
 * bracket nested records on a stack, and the stack depth sets the indentation of debug lines.
 */
package com.qd.netprotocol.netreader;

import com.qd.smreaderlib.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

public class NetReader {
    /**
     * Cleared by reset, which the constructor calls, so openDebugMode takes effect only when
     * called after construction or reset.
     */
    private boolean debugMode;
    private int actionId = 0;

    private byte[] data;

    private int position;
    private int result;

    private int rmId;

    private String errorMsg;

    private String strStime;

    private Stack<RecordInfo> recordInfoStack = new Stack<RecordInfo>();

    /**
     * Only headCheck tolerates null data; the read methods go through errorLength, which reads
     * data.length.
     */
    public NetReader(byte[] data){
        this.data = data;
        reset();
    }

    /**
     * Rewinds only the cursor and the debug flag; result, rmId, errorMsg, actionId and the record
     * stack keep their values.
     */
    public void reset(){
        position = 0;
        debugMode = false;
    }

    public void openDebugMode(){
        debugMode = true;
    }

    public int getResult() {
        return result;
    }

    public int getRmId(){
        return rmId;
    }

    public String getErrorMsg(){
        return errorMsg;
    }

    public String getStrStime() {
        return strStime;
    }

    /**
     * 头部校验
     * @return 成功或失败
     */
    public boolean headCheck(){
        boolean success = false;
        if(data == null) {
            debugOutput(ERROR_DATA_EMPTY);
        }else {
            // The length counts the whole packet, including these four bytes, so a 20-byte array
            // must start with 20.
            int dataLength = readInt();//数据包长度
            if(dataLength != data.length){
                errorMsg = "网络传输错误";
                Logger.error(ERROR_LENGTH);
                debugOutput(errorMsg);
            }else {
                result = readInt();//返回结果
                rmId = readInt();//请求ID
                errorMsg = readString();//错误信息或者回复信息
                // Any other code leaves errorMsg holding the server's reply, and actionId keeps
                // its prior value, which is 0 on a fresh reader.
                if(result!=10000){
                    debugOutput(errorMsg);
                }else{
                    actionId = readInt();//actionID
                    strStime = readString();
                    success = true;
                }
            }
        }
        return success;
    }

    public int getActionId() {
        return actionId;
    }

    public void recordBegin(){
        if(!errorLength(4)) {
            int lentgth = readInt();//记录长度
            // The start is set back to the length field itself, so the length includes its own
            // four bytes: a field at offset 10 holding 30 gives an end of 40.
            RecordInfo info = new RecordInfo(position - 4, lentgth);
            recordInfoStack.push(info);
        }
    }

    public void recordEnd(){
        // When recordBegin pushed nothing, e.g. after a failed length check, info is null and
        // the cursor stays where it is.
        RecordInfo info = recordInfoStack.isEmpty() ? null : recordInfoStack.pop();
        if(info != null){
            // Jumping to the declared end skips any fields of the record that were left unread.
            position = info.getRecordPositionEnd();
        }
    }

    public long readInt64(){
        long result = 0;
        if(!errorLength(8)) {
            // The top four bytes are cast to long first, because an int shift count wraps modulo
            // 32.
            result = ((long) (data[position+7]&0xFF)<<56) + ((long) (data[position+6]&0xFF)<<48) + ((long) (data[position+5]&0xFF)<<40) + ((long) (data[position+4]&0xFF)<<32)
                    + ((long) (data[position+3]&0xFF)<<24) + ((data[position+2]&0xFF)<<16) + ((data[position+1]&0xFF)<<8) + (data[position+0]&0xFF);
            position += 8;
            debugOutput(String.valueOf(result));
        }
        return result;
    }

    public int readInt(){
        int intValue = 0;
        if(!errorLength(4)) {
            // The byte at position is the lowest: 0x10 0x27 0x00 0x00 gives 0x2710 = 10000.
            intValue = ((data[position+3]&0xFF)<<24) + ((data[position+2]&0xFF)<<16) + ((data[position+1]&0xFF)<<8) + (data[position+0]&0xFF);
            position += 4;
            debugOutput(String.valueOf(intValue));
        }
        return intValue;
    }

    public float readFloat(){
        float result = 0;
        if(!errorLength(4)){

            // The bytes are reversed because DataInputStream reads big-endian, while the wire
            // order is little-endian.
            byte[] newData = new byte[4];
            newData[0] = data[position+3];
            newData[1] = data[position+2];
            newData[2] = data[position+1];
            newData[3] = data[position+0];

            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(newData));
            // Reading four bytes from a four-byte array cannot run short; if the read fails
            // anyway, result stays 0.
            try {
                result = inputStream.readFloat();
                inputStream.close();
            } catch (Exception e) {
            }
            // The cursor advances even when the conversion failed, so later fields stay aligned.
            position += 4;
            debugOutput(String.valueOf(result));
        }
        return result;
    }

    public double readDouble(){
        double result = 0;
        if(!errorLength(8)) {
            // Same reversal as readFloat, over eight bytes, for DataInputStream's big-endian
            // readDouble.
            byte[] newData = new byte[8];
            newData[0] = data[position+7];
            newData[1] = data[position+6];
            newData[2] = data[position+5];
            newData[3] = data[position+4];
            newData[4] = data[position+3];
            newData[5] = data[position+2];
            newData[6] = data[position+1];
            newData[7] = data[position+0];

            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(newData));
            try {
                result = inputStream.readDouble();
                inputStream.close();
            } catch (Exception e) {
            }
            position += 8;
            debugOutput(String.valueOf(result));
        }
        return result;
    }

    public byte readByte(){
        byte result = 0;
        if(!errorLength(1)) {
            result = data[position];
            position += 1;
            debugOutput(String.valueOf(result));
        }
        return result;
    }

    public char readChar(){
        return (char) readByte();
    }

    public short readShort(){
        short result = 0;
        if(!errorLength(2)) {
            // Low byte first: 0x34 0x12 gives 0x1234 = 4660.
            result = (short) ((data[position] & 0xFF) + ((data[position + 1] & 0xFF) << 8));
            position += 2;
            debugOutput(String.valueOf(result));
        }
        return result;
    }

    public String readString(){
        String result = "";
        // The four-byte length prefix is consumed even when the body is skipped. A length of zero
        // or less, or one longer than the bytes left, returns "" with the cursor just past the
        // prefix.
        int strlength = readInt();
        if(strlength>0 && !errorLength(strlength)){
            try {
                result = new String(data,position,strlength,StringType);
                position += strlength;
                debugOutput(result);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The cursor still skips the body, so the fields after it line up.
                position += strlength;
                debugOutput("");
            }
        }else{
            debugOutput("");
        }
        return result;
    }

    private void debugOutput(String msg){
        // The placeholder replaces null or empty text before the debug check.
        if(msg==null || msg.equals("")) msg = "Data NULL";

        if(debugMode) {
            // Each open record adds four spaces of indentation.
            for (int i = 0; i < recordInfoStack.size(); i++) {
                msg = "    " + msg;
            }
            msg = "[" + msg;
            System.out.println(msg);
        }
    }

    private boolean errorLength(int length){
        // This is written as a subtraction so that position + length cannot overflow: with
        // position 10 and length Integer.MAX_VALUE, the sum would wrap negative.
        if(position < 0 || length < 0 || length > data.length - position){
            debugOutput(ERROR_DATA_LENGTH);
            return true;
        }
        return false;
    }

    /**
     * Holds a record's start offset (its length field) and its declared length, for recordEnd to
     * jump to.
     */
    private class RecordInfo{
        private int position;
        private int lentgth;

        public RecordInfo(int position,int lentgth){
            this.position = position;
            this.lentgth = lentgth;
        }

        public int getRecordPositionEnd(){
            return position + lentgth;
        }
    }

    /**
     * Charset name passed to the String constructor in readString.
     */
    private static final String StringType = "utf8";

    private static final String ERROR_DATA_EMPTY = "input binary data is empty!";
    private static final String ERROR_LENGTH = "binary length error!";
    private static final String ERROR_DATA_LENGTH = "data length error!";
}
