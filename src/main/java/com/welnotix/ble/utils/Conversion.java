/*
 * Decodes big-endian byte groups into longs: decodeTwoBytes gives an unsigned 16-bit value and
 * decodeFourBytes a signed 32-bit one.
 */
package com.welnotix.ble.utils;

public class Conversion {
    public Conversion(){
    }

    public static long decodeTwoBytes(byte o1,byte o2){
        if((o1&0x80)==0x00){
            return ((o2&0xff)|((long)(o1&0x7f)<<8));
        }else{
            // OR-ing 32768 puts back bit 15, which the 0x7f mask dropped, so 0x81,0x02 gives 258 |
            // 32768 = 33026.
            return (((o2&0xff)|((long)(o1&0x7f)<<8))|32768);
        }
    }

    public static long decodeFourBytes(byte o1,byte o2,byte o3,byte o4){
        if((o1&0x80)==0x00 ){
            return (o4&0xff|((long)((o3&0xff)<<8)|(long)((o2&0xff)<<16)|((long)((o1&0xff)<<24))));
        }else{
            // with the high bit set the result is sign-extended to a negative long
            return (o4&0xff|((long)((o3&0xff)<<8)|(long)((o2&0xff)<<16)|((long)((o1&0x7f)<<24))))|(-2147483648L);
        }
    }
}
