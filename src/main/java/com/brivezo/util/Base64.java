package com.brivezo.util;

/**
 * Provides Base64 encoding and decoding.
 * 
 * <pre>
 *   Base 64 对应表  
 *   0 A         16 Q         32 g        48 w  
 *   1 B         17 R         33 h        49 x  
 *   2 C         18 S         34 i        50 y  
 *   3 D         19 T         35 j        51 z  
 *   4 E         20 U         36 k        52 0  
 *   5 F         21 V         37 l        53 1  
 *   6 G         22 W         38 m        54 2  
 *   7 H         23 X         39 n        55 3  
 *   8 I         24 Y         40 o        56 4  
 *   9 J         25 Z         41 p        57 5  
 *  10	K           26 a         42 q        58 6  
 *  11	L           27 b         43 r        59 7  
 *  12	M           28 c         44 s        60 8  
 *  13	N           29 d         45 t        61 9  
 *  14	O           30 e         46 u        62 +  
 *  15	P           31 f         47 v        63 /      
 *  </pre>    
 */
public final class Base64 {  
	
	  private static final int TABLE_SIZE 			= 128;
	  private static final int ENCODE_TABLE_LENGTH 	= 64;
	  private static final int BITS_PER_BLOCK      	= 24;
	  private static final int BITS_PER_BYTE       	= 8;
	  private static final int BITS_PER_TWO_BYTES  	= 16;
	  private static final int BYTES_PER_GROUP     	= 4;
	  /**
	   * As an int mask, -128 keeps the sign bit and everything above it, so x & SIGN_BIT_MASK is
	   * zero exactly when the byte value is non-negative.
	   */
	  private static final int SIGN_BIT_MASK		= -128;
	  private static final char PAD_CHAR       		= '=';
	  private static final boolean WRAP_LINES   		= false;
	  
	  
	  /**
	   * To start decoding data, we need a table for decoding.  
	   * Initialize the bytes from 0 to 127 to -1 so they are treated as illegal characters.
	   * </br><b>The "+" getting the value of 62, and "/" getting the value of 63 </b>.
	   */
	  private static final byte[] DECODE_TABLE;

	  static{
		  // The table is indexed by char code. Every slot starts at -1, which isBase64Char treats
		  // as illegal, so '=' and whitespace also stay -1.
		  DECODE_TABLE = new byte[TABLE_SIZE];
		  for (int i = 0; i < TABLE_SIZE; i++) {
			  DECODE_TABLE[i] = (byte) -1;
		  }
		  for (int i = 'Z'; i >= 'A'; i--){
			  DECODE_TABLE[i] = (byte) (i - 'A');
		  }
		  for (int i = 'z'; i >= 'a'; i--){
			  DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		  }
		  for (int i = '9'; i >= '0'; i--){
			  DECODE_TABLE[i] = (byte) (i - '0' + 52);
		  }
		  DECODE_TABLE['+'] = 62;
		  DECODE_TABLE['/'] = 63;	
	  }
  
    
  /**
   * Used a table for encoding in order to change the original sequence of characters to base64-encoded characters.
   * <pre>
   * Use this table to fetch a base 64 character by using 6 bits as an index.
   * The table is automatically populated with: {@code ABCDEF....Zabcdef...z0-9+/}    
   * </pre>
   */
  private static final char[] ENCODE_TABLE;
  
  static{
	  ENCODE_TABLE = new char[ENCODE_TABLE_LENGTH];
	  for (int i = 0; i <= 25; i++){
		  ENCODE_TABLE[i] = (char) ('A' + i);
	  }
	  for (int i = 26, j = 0; i <= 51; i++, j++){
		  ENCODE_TABLE[i] = (char) ('a' + j);
	  }
	  for (int i = 52, j = 0; i <= 61; i++, j++){
		  ENCODE_TABLE[i] = (char) ('0' + j);
	  }
	  ENCODE_TABLE[62] = '+';
	  ENCODE_TABLE[63] = '/';	  
  }
  
  
  /**
   * Tests if the specified character is whitespace.
   * Whitespace is skipped by the Base64 decode method. 
   * 
   * @param ch either a whitespace or legal Base64 char
   * @return true if the char is whitespace.
   */
  private static boolean isWhitespace(char ch){
	  return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
  }
	
  /**
   * Tests if the specified character is a base64 padding character.
   * '='
   * @param ch Pad char.
   * @return  {@code true} if the char is padding.
   */
  private static boolean isPadding(char ch){
	  return ch == PAD_CHAR;
  }
 
  /**
   * Test whether or not the input character is a base64 char.
   * It is correct, if this is less than 128 and decode table is not -1 in the current position. 
   * @param ch base 64 chars.
   * @return {@code true} if is legal base 64 char.
   */
  private static boolean isBase64Char(char ch){
	  // The range check runs first, so a char at or above 128 never indexes the 128-slot table.
	  return (ch < TABLE_SIZE && DECODE_TABLE[ch] != -1)? true : false;
  }
  
  /**
   * <p>
   * Encode a byte array into Base64 encoding. 
   * If a null parameter passing the encoding method, the encoding method to give up immediately, return null.
   * </p>
   * 
   * @param  binaryData  Array containing binary data to encode.
   * @return  String containing Base64 characters or empty String if the input array is zero length. 
   */ 
  public static String encode(byte[] binaryData){
	  if(binaryData == null)
		  return null;
	  
	  int binaryDataLen = binaryData.length;
	  int bitsInFull = binaryDataLen * BITS_PER_BYTE;
	  // if there are no bytes return an empty string
	  if (bitsInFull == 0)
	      return "";

	  // Output is 4 chars for each started 3-byte block. Example: 5 bytes is 40 bits, one full
	  // block with 16 bits left over, so 8 chars.
	  int modBits = (bitsInFull % BITS_PER_BLOCK);            
	  int nbrFullBlocks = (bitsInFull / BITS_PER_BLOCK);
	  int totalBytesNeeded = (modBits != 0) 
            ? (BYTES_PER_GROUP * nbrFullBlocks) + BYTES_PER_GROUP
            : (BYTES_PER_GROUP * nbrFullBlocks);
	  /**
	   * Allocate a character array, the source of the original characters.
	   */
	  char encodedData[] = new char[totalBytesNeeded];     
      
	  byte b1, b2, b3;
	  byte val1, val2, val3;
      for(int bIndex = 0, eIndex = 0; 
              bIndex < nbrFullBlocks; 
              bIndex++){
    	  /**
    	   * 填充原字符数组，8bit的一个字节.
    	   */
    	  b1 = binaryData[bIndex * 3];
          b2 = binaryData[bIndex * 3 + 1];
          b3 = binaryData[bIndex * 3 + 2];
          // 负数右移时清除符号扩展的高位，保证查表下标非负
          val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
          // The XOR clears the sign-extended high bits after the shift. Example: b1 = -1 gives (-1
          // >> 2) ^ 0xc0, which is 63. b2 = -1 gives (-1 >> 4) ^ 0xf0, which is 15.
          val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
          val3 = ((b3 & SIGN_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);
          encodedData[eIndex++] = ENCODE_TABLE[val1];
          encodedData[eIndex++] = ENCODE_TABLE[val2 | ((b1 & 3) << 4)];
          encodedData[eIndex++] = ENCODE_TABLE[((b2 & 0xf) << 2) | val3];
          // The 0x3f mask keeps only the low six bits, so the third byte needs no sign handling
          // here.
          encodedData[eIndex++] = ENCODE_TABLE[b3 & 0x3f];
       }
	   // form integral number of 6-bit groups
	   int modFive = (binaryDataLen * 8) % 24;
	   // 8 leftover bits means one byte, written as two chars plus "==". 16 leftover bits means
	   // two bytes, written as three chars plus "=". The last group's four slots were reserved by
	   // totalBytesNeeded.
	   if(modFive == 8){
		   int d1 = binaryData[binaryDataLen-1];
		   encodedData[totalBytesNeeded - 4] = ENCODE_TABLE[(((d1 & SIGN_BIT_MASK) == 0)? (byte) (d1 >> 2) : (byte) ((d1 >> 2) ^ 0xc0) )];
		   // The cast binds before the shift, so the index is (d1 & 3) * 16, at most 48. The low
		   // four bits are zero fill.
		   encodedData[totalBytesNeeded - 3] = ENCODE_TABLE[(byte) (d1 & 3) << 4];
		   encodedData[totalBytesNeeded - 2] = PAD_CHAR;
		   encodedData[totalBytesNeeded - 1] = PAD_CHAR;
	   }else if(modFive == 16){
		   int d1 = binaryData[binaryDataLen-2];
		   int d2 = binaryData[binaryDataLen-1];		   
		   byte d2High = ((d2 & SIGN_BIT_MASK) == 0) ? (byte) (d2 >> 4) : (byte) ((d2 >> 4) ^ 0xf0);
		   encodedData[totalBytesNeeded - 4] = ENCODE_TABLE[(((d1 & SIGN_BIT_MASK) == 0)? (byte) (d1 >> 2) : (byte) ((d1 >> 2) ^ 0xc0) )];
		   encodedData[totalBytesNeeded - 3] = ENCODE_TABLE[d2High | ((d1 & 3) << 4)];
		   encodedData[totalBytesNeeded - 2] = ENCODE_TABLE[(byte) (d2 & 0xf) << 2];
		   encodedData[totalBytesNeeded - 1] = PAD_CHAR;
		 }
      return new String(encodedData);
  }
  
  /**
   * <p>Decodes Base 64 data into octets</p>
   * <pre>Note: a null parameter makes decode return null</pre>
   * @param encoded Base64 string array to be decoded.
   * @return A byte array containing the decoded data bytes, or null if the data is not valid Base64.
   */
  public static byte[] decode(String encoded){
	  int quadruplesCount, quadruplesNumber;
	  
	  if(encoded == null)
		  return null;
	  // convert to character array
	  char[] base64Data = encoded.toCharArray();
	  // remove white spaces
	  int len = compactWhitespace(base64Data);
	  // Padding is required. After whitespace is removed, the length must be a multiple of 4,
	  // otherwise the result is null.
	  if(len % BYTES_PER_GROUP != 0)
		  return null;

	  quadruplesCount = len / 4;
      // Empty or whitespace-only input yields an empty array, not null.
      if(quadruplesCount == 0){
          return new byte[0];
      }
      
      /*Count the quadruples of encoded data
       *encoded data break into one-quarter the length characters.
       */
      byte decodedData[] = new byte[quadruplesCount * 3];
      
      int dIndex = 0;
      int eIndex = 0;
      char c1, c2, c3, c4;
      byte b1, b2, b3, b4;
	  // This loop runs for every quadruple but the last, which may hold padding and is decoded
	  // below. Afterwards quadruplesNumber equals quadruplesCount - 1.
	  for(quadruplesNumber = 0; quadruplesNumber < quadruplesCount - 1; quadruplesNumber++){
          c1 = base64Data[eIndex++];
		  if(!isBase64Char(c1))
              return null;
          c2 = base64Data[eIndex++];
          if(!isBase64Char(c2))
              return null;
          c3 = base64Data[eIndex++];
          if(!isBase64Char(c3))
              return null;
          c4 = base64Data[eIndex++];
          if(!isBase64Char(c4))
              return null;
			
          b1 = DECODE_TABLE[c1];
          b2 = DECODE_TABLE[c2];
          b3 = DECODE_TABLE[c3];
          b4 = DECODE_TABLE[c4];
          // Table values are 0..63, so the shifts never see a sign bit. The byte cast drops bits
          // above 8.
          decodedData[dIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
          decodedData[dIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
          decodedData[dIndex++] = (byte) ((b3 << 6) | b4);
	  }

      // the last quadruple may contain padding
      c1 = base64Data[eIndex++];
      if(!isBase64Char(c1))
          return null;
      c2 = base64Data[eIndex++];
      if(!isBase64Char(c2))
          return null;
      b1 = DECODE_TABLE[c1];
      b2 = DECODE_TABLE[c2];
      c3 = base64Data[eIndex++];
      c4 = base64Data[eIndex++];
      // '=' maps to -1 in DECODE_TABLE, so it fails isBase64Char and only the padding branches
      // below can accept it.
      if(isBase64Char(c3) && isBase64Char(c4))
      {
          b3 = DECODE_TABLE[c3];
          b4 = DECODE_TABLE[c4];
          decodedData[dIndex++] = (byte)(b1 << 2 | b2 >> 4);
          decodedData[dIndex++] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
          decodedData[dIndex++] = (byte)(b3 << 6 | b4);
          return decodedData;
      }
      if(isPadding(c3) && isPadding(c4))
      {
          // With one data byte, the low four bits of the second char must be zero, otherwise the
          // input is rejected.
          if((b2 & 0xf) != 0)
              return null;
          // Example: 8 chars ending in "==" hold one full quadruple, so the result is 3 + 1 = 4
          // bytes.
          byte abyte1[] = new byte[quadruplesNumber * 3 + 1];
          System.arraycopy(decodedData, 0, abyte1, 0, quadruplesNumber * 3);
          abyte1[dIndex] = (byte)(b1 << 2 | b2 >> 4);
          return abyte1;
      }
      if(!isPadding(c3) && isPadding(c4))
      {
          b3 = DECODE_TABLE[c3];
          // With two data bytes, the low two bits of the third char must be zero.
          if((b3 & 3) != 0)
              return null;
          byte abyte2[] = new byte[quadruplesNumber * 3 + 2];
          System.arraycopy(decodedData, 0, abyte2, 0, quadruplesNumber * 3);
          abyte2[dIndex] = (byte)(b1 << 2 | b2 >> 4);
          abyte2[dIndex + 1] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
          return abyte2;
      }
      // Any other mix, such as '=' followed by a data char, is invalid.
      return null;
  }
  
  /**
   * <p>
   * Remove whitespace from array.
   * </p>
   * @param data The characters array.
   * @return the number of non-whitespace characters, moved to the front of the array.
   */
  private static int compactWhitespace(char[] data){
	  if(data == null)
		  return 0;
	  int length = 0;
	  
	  int dataLen = data.length;
	  // Compacts in place. The array is the copy from toCharArray, so the caller's String is
	  // untouched. Slots past the returned length keep stale chars and are never read.
	  for(int i = 0;i < dataLen; i++){
		  if(!isWhitespace(data[i])){
			  data[length++] = data[i];
		  }
	  }
	  return length;
  }
}
