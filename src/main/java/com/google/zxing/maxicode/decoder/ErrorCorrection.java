/*
 * Corrects one MaxiCode codeword run in place with Reed-Solomon over GF(64): it gathers every
 * codeword, or only the even or odd ones, decodes them, writes back just the data codewords, and
 * turns a decode failure into ChecksumException.
 */
package com.google.zxing.maxicode.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * 校正纠错
 */
public final class ErrorCorrection {

  public final ReedSolomonDecoder rsDecoder;

  public ErrorCorrection() {
    this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * @param bytes  包含数据和纠错码的整数字节，以数据块的形式交错
   * @param start  数据块的位置
   * @param dataSize  数据字节数（数据码字）
   * @param ecSize 纠错码字节模块中的码字数
   * @param block  0 表示全部码字，1 或 2 表示只取偶数或奇数位置的码字
   * @throws ChecksumException 如果纠错失败，则解码异常
   */
  public final void correctErrors(byte[] bytes,
              int start,
              int dataSize,
              int ecSize,
              int block) throws ChecksumException {
    int length = dataSize + ecSize;
    // Example: dataSize 20, ecSize 10, block 1 gives length 30, skip 2, and a 15-entry message
    // from offsets 0, 2, ..., 28, decoded with 5 error codewords.
    int skip = block == 0 ? 1 : 2; // 如果是多块，则跳过字节

    int[] msg = new int[length / skip];
    for (int i = 0; i < length; i++) {
      if (block == 0 || i % 2 == block - 1) {
        // & 0xFF turns a signed byte into 0 to 255.
        msg[i / skip] = bytes[i + start] & 0xFF;
      }
    }
    try {
      rsDecoder.decode(msg, ecSize / skip);
    } catch (ReedSolomonException ex) {
      throw ChecksumException.getChecksumInstance();
    }

    // Only data positions are copied back; in the example, offsets 0, 2, ..., 18.
    for (int i = 0; i < dataSize; i++) {
      if (block == 0 || i % 2 == block - 1) {
        bytes[i + start] = (byte) msg[i / skip];
      }
    }
  }
}
