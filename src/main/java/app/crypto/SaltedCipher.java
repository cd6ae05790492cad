package app.crypto;

import app.crypto.buffer.CipherBuffer;
import app.util.StringUtils;
import cryptolib.digest.Digest;
import cryptolib.cipher.BlockCipher;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

/**
 * Salt값을 이용한 암복호화 구현을 위해 구현한 것임.
 *
 */
public class SaltedCipher {
    /**
     * 암호화를 하기 위한 SEED Key로 사용되기도 하지만, SALT로서의 기능을 위해 만든 것으로 각 Key 항에 대한 hash값이 추가로 필요한 경우, 설정을 할 수 있다.
     * 키 값이 16바이트 길이이므로 128비트에 대한 해쉬만 가능하다.
     * 100개의 16바이트 키 테이블 (실제 키 값으로 채워야 함).
     */
    public static final byte[][] seedTable = new byte[100][16];

    /**
     * Byte array를 암호화하여 Byte arrya를 return한다. 두 번째 입력 매개변수가 암호화된 것을 저장된다.
     * @param in : 입력 Byte array
     * @param output : 암호화된 byte array
     * @return Returns 0 on success, <0 on error.
     */
    public int encrypt (CipherBuffer in, CipherBuffer output) {
        final byte[][]  seedTable = SaltedCipher.seedTable;
        int[]                   e_buf = new int[ 32];
        BlockCipher             bc = new BlockCipher();
        int[]                   ib = new int[4];
        int[]                   ob = new int[4];
        CipherBuffer            temp = new CipherBuffer();
        Digest                  digest = new Digest();
        int result = 0;

        try {
            byte[] bData = in.toByteArray();
            // 원문의 크기를 앞에 붙임
            temp.appendByte((byte) ((bData.length >> 24) & 0xFF));
            temp.appendByte((byte) ((bData.length >> 16) & 0xFF));
            temp.appendByte((byte) ((bData.length >> 8) & 0xFF));
            temp.appendByte((byte) (bData.length & 0xFF));
            temp.appendBytes(bData);
            byte[] plain = temp.toByteArray();
            int plainLen = plain.length;
            // 16바이트 단위로 패딩
            int len = 16 - plain.length % 16 + plainLen;
            byte[] bWork = Arrays.copyOf(plain, len);
            byte[] bOut = new byte[len];
            int salt_index = new Random(UUID.randomUUID().getLeastSignificantBits()).nextInt(100);
            // HASH를 위한 index 생성
            int hashIdx = Math.abs( 99 - salt_index);
            bc.makeRoundKeys( seedTable[salt_index], e_buf);
            for (int offset = 0; offset < len; offset += 16) {
                bc.clear(ib);
                bc.clear(ob);
                bc.bytesToInts(ib, bWork, offset, 16);
                bc.encryptBlock( ob, ib, e_buf);
                bc.intsToBytes( bOut, offset, ob, 16);

                digest.update( bWork, offset, 16);
            }
            byte[] hashKey = seedTable[hashIdx];
            if (hashKey != null) {
                digest.update( hashKey, 0, hashKey.length);
            }
            byte[] hash = digest.doFinal();
            output.appendBytes( hexToBytes( buildSalt( salt_index)));
            output.appendBytes( bOut);
            output.appendBytes( hash);
        } catch (Exception e) {
            result = -2;
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Byte array를 복호화하여 Byte arrya를 return한다. 두 번째 입력 매개변수가 복호화된 것을 저장된다.
     * @param input : 입력 Byte array
     * @param output : 복호화된 byte array
     * @return Returns 0 on success, <0 on error.
     */
    public int decrypt (CipherBuffer input, CipherBuffer output) {
        final byte[][]  seedTable = SaltedCipher.seedTable;
        int[]                   d_buf = new int[ 32];
        BlockCipher             bc = new BlockCipher();
        int[]                   ib = new int[4];
        int[]                   ob = new int[4];
        byte[]                  bOut = new byte[16];
        CipherBuffer            temp = new CipherBuffer();
        int                     size
                ,               len
                ,               offset
                ,               n
                ,               salt_index;
        byte[]                  string_key = null
                ,               tmpBuf = null
                ,               bWork = null
                ;
        Digest                  digest = new Digest();
        StringBuilder           stringBuilder;
        int result = -1;

        try {
            tmpBuf = input.getBytes(0, 16);
            n = tmpBuf.length;
            stringBuilder = new StringBuilder();
            for( int i = 0; i < n; i++) {
                stringBuilder.append(String.format("%02X", tmpBuf[i + 0]));
            }
            salt_index = parseSaltIndex(stringBuilder.toString());
            if ( salt_index < 0 || 99 < salt_index) {
                result = -4;
                throw new Exception( "SALT value is invalid. (" + salt_index + ")");
            }
            // HASH를 위한 index 생성
            int hashIdx = Math.abs( 99 - salt_index);
            string_key = seedTable[ salt_index];

            size = input.items.size();
            len = size - 16;
            if ( 0 < size ) {
                tmpBuf = new byte[len];
                int i = 0;
                while ( i < len) {
                    // 마지막 32바이트는 HASH이므로 암호문에서 제외한다.
                    if ( i + 16 + 32 >= size)    {
                        byte[] trimmed = Arrays.copyOf( tmpBuf, i);
                        for (int j = 0; j < len; j++) { tmpBuf[i] = 0; }
                        tmpBuf = trimmed;
                        break;
                    } else {
                        tmpBuf[i] = input.items.get (i + 16).getValue();
                        i++;
                    }
                }
            } else {
                tmpBuf = null;
            }
            //////////////// 본문의 암호를 푸는 과정 ////////////////////////////////////////
            offset = 0;
            if( tmpBuf != null) {
                bc.makeRoundKeys( string_key, d_buf);
                while (offset < tmpBuf.length) {
                    bc.clear(ib);
                    bc.clear(ob);
                    bc.bytesToInts(ib, tmpBuf, offset, 16);
                    bc.decryptBlock( ob, ib, d_buf);
                    bc.intsToBytes( bOut, 0, ob, 16);

                    temp.write( bOut, 0, 16);

                    // 복호화된 블록으로 HASH 계산
                    digest.update( bOut, 0, 16);

                    offset += 16;
                }
            }
            //////////////// 암복호화 부분 끝 ////////////////////////////////////////////////////////

            // HASH byte array를 추출함.
            tmpBuf = input.getBytes( offset + 16, 32);
            bWork = seedTable[hashIdx];
            if (bWork != null) {
                digest.update( bWork, 0, bWork.length);
            }
            if(!MessageDigest.isEqual( tmpBuf, digest.doFinal())) {
                throw new Exception( "HASH value does not matched.");
            }

            int	iValue;
            // 원문의 크기 구함
            iValue = 0x00000000
                    |((temp.byteAt( 0) << 24) & 0xFF000000)
                    |((temp.byteAt( 1) << 16) & 0x00FF0000)
                    |((temp.byteAt( 2) << 8)  & 0x0000FF00)
                    |((temp.byteAt( 3))       & 0x000000FF)
            ;
            output.appendBytes( temp.getBytes( 4, iValue));
            result = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 문자열의 첫 자리 숫자가 가리키는 위치의 두 자리 숫자를 SALT index로 반환한다.
     * @param stringSalt
     * @return
     */
    public int parseSaltIndex (String stringSalt) {
        int		result = -1;
        if (stringSalt == null) return -1;
        byte[] bData = stringSalt.getBytes();
        for (int i = 0; i < bData.length; i++) {
            bData[i] -= 48;
        }
        result = Integer.parseInt(String.format("%d%d", bData[bData[0]], bData[bData[0] + 1]));
        return  result;
    }

    /**
     * 키 테이블의 인덱스를 담은 32자리 SALT 문자열 생성
     * @param index : 키 테이블의 인덱스
     * @return
     */
    public String buildSalt (int index) {
        ArrayList<Byte>	list = new ArrayList<>();
        Random random = new Random();
        long seed;

        seed = UUID.randomUUID().getLeastSignificantBits();
        random.setSeed( seed);
        for (int i = 0; i < 32; i++) {
            byte rValue = (byte)random.nextInt(10);
            if (rValue == 0) {
                i--;
                continue;
            }
            list.add( rValue);
        }

        // 하나의 문자열로 만들어서 지정한 index의 값을 만들어 낸다.
        StringBuilder sb = new StringBuilder();
        for (Byte dt : list) {
            sb.append( dt);
        }
        byte[] tmpBuf = String.format("%02d", index).getBytes();

        // 첫 번째 숫자가 가리키는 위치에 index 두 자리를 끼워 넣는다.
        list.add( list.get(0).byteValue(), (byte) (tmpBuf[0] - 48));
        list.add( list.get(0).byteValue() + 1, (byte) (tmpBuf[1] - 48));

        sb = new StringBuilder();
        for (Byte b : list) {
            sb.append(String.format("%d", b));
        }

        return sb.toString().substring(0, 32);
    }


    /**
     * HEX STRING을 byte array로 변경한다.
     * @param string
     * @return
     */
    public byte[] hexToBytes( String string) {
        byte[]      retRes = null;
        if( string != null)
        {
            String aString = string.trim();
            if( aString.length() > 0)
            {
                int i, j, aLen = aString.length();
                if( (aLen % 2) != 0)    aString = StringUtils.concat(aString, "0");
                aLen = aString.length();
                retRes = new byte[ aLen / 2];
                for( i = 0, j = 0; i < aLen; )
                {
                    retRes[j++] = (byte) (Integer.parseInt( aString.substring( i, i += 2), 16) & 0xff);
                }
            }
        }
        return retRes;
    }

}
