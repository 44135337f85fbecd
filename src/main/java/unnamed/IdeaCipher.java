/*
 * Decrypts hex-encoded text with the IDEA block cipher, handling each 8-byte block separately with
 * the same key. setKey must run first to fix a 16-character key. decrypt turns the hex into bytes,
 * pads them to whole blocks and runs every block through cipherRound with the decryption schedule.
 * That schedule is built by expandKey, which derives 52 16-bit subkeys from the 128-bit key, and
 * then by invertKey, which reorders and inverts them so the same rounds undo encryption.
 */
package unnamed;

public final class IdeaCipher {
  private byte[] key;

  /**
   * Shorter keys are right-padded with '0' characters and longer ones are cut to 16; a
   * 10-character key gains six.
   */
  public final byte[] setKey(String k) {
    
    final int i = k.length();

    if (i < 16) {
      for (int x = 0; x < 16 - i; x++)
        k = k.concat("0");
    } else {
      k = k.substring(0, 16);
    }
    
    this.key = k.getBytes();
    return this.key;

  }


  /**
   * Any failure, such as no key set, odd-length input or non-hex characters, is caught and gives
   * an empty string; on success the last six characters of the decoded text are dropped.
   */
  public final String decrypt(String input) {

    String s = "";

    try {
        final String s2 = new String(cryptBlocks(this.key, hexToBytes(input.getBytes()), false));
        return s2.substring(0, s2.length() - 6);
    } catch (Exception e) {
        e.printStackTrace();
        return s;
    }

  }

  private static final int MASK = 0xffff;

  /**
   * 加密或解密一个数据块
   *
   * @param cryptKey byte[] 密钥，长度为16字节
   * @param cryptData byte[] 数据块，长度为8字节
   * @return byte[]
   */
  private byte[] cryptBlock(byte[] cryptKey, final byte[] cryptData,
      final boolean isEncrypt) {

    // 派生子密钥
    int[] subKey = selectKey(isEncrypt, cryptKey);

    final byte[] out = new byte[8];
    cipherRound(subKey, cryptData, out);

    return out;

  }

  // 从字节数组中的第i个位置，提取一个16位的字
  private static int readWord(final byte[] b, final int i) {
    return ( (b[i] << 8) & 0xff00) + (b[i + 1] & 0xff);
  }

  // 将一个16位的字，写入字节数组中第i个位置
  private static void writeWord(final int a, final byte[] out, final int i) {
    // 先写入高位
    out[i] = (byte) (a >>> 8);
    // 再写入低位
    out[i + 1] = (byte) a;

  }

  // 乘法，模 2^16+1
  private static int mulMod(final int a, final int b) {
    // The word 0 stands for 65536, hence the two zero cases. For 0x8000 times 0x8000 the product
    // 0x40000000 splits into low 0 and high 0x4000, giving 0 - 0x4000 + 1, masked to 49153, which
    // equals 2^30 mod 65537.
    int p, q, t;

    if (a == 0)
      p = 65537 - b;
    else if (b == 0)
      p = 65537 - a;
    else {
      q = (p = a * b) & MASK; // 低16
      t = p >>> 16; // 高16
      p = q - t + ( (q < t) ? 1 : 0);

    }

    return (p &= MASK);

  }

  //idea加密
  private void cipherRound(final int[] key, final byte[] in, final byte[] out) {
    int ik = 0;

    int x1 = readWord(in, 0), x2 = readWord(in, 2), x3 = readWord(in, 4), x4 = readWord(in,
        6);

    // Eight rounds use six subkeys each, 48 in all, and the output step uses the last four of the
    // 52.
    for (int i = 0; i < 8; i++) {
      // 1. X1、X2、X3、X4 与本轮子密钥运算
      x1 = mulMod(x1, key[ik++]);
      x2 += key[ik++];
      x2 &= MASK;
      x3 += key[ik++];
      x3 &= MASK;
      x4 = mulMod(x4, key[ik++]);

      int t1 = x1 ^ x3, t2 = x2 ^ x4;

      // 3. 该轮IDEA的子密钥和步骤2的结果，使用步骤1相同的三种操作码进行密码运算
      t1 = mulMod(t1, key[ik++]);
      t2 = t1 + t2;
      t2 &= MASK;
      t2 = mulMod(t2, key[ik++]);
      t1 += t2;
      t1 &= MASK;

      x1 ^= t2;
      x4 ^= t1;
      // 对{X2,X3}的结果进行运算
      final int a = t1 ^ x2, b = t2 ^ x3;
      // 将运算结果作为下一片段的Xi(即每次循环X2和X3会交换位置)
      x2 = b;
      x3 = a;
    }

    // 输出变换：撤销最后一轮对 X2、X3 的交换
    writeWord(mulMod(x1, key[ik++]), out, 0);
    // writeWord keeps only the low 16 bits, so these sums need no mask.
    writeWord(x3 + key[ik++], out, 2);
    writeWord(x2 + key[ik++], out, 4);
    writeWord(mulMod(x4, key[ik]), out, 6);

  }

  // 扩展密钥
  private int[] expandKey(byte[] keyBytes) {
    int[] keys = new int[52];

    // 补足固定密钥长度
    if (keyBytes.length < 16) {
      byte[] tmp = new byte[16];
      System.arraycopy(keyBytes, 0, tmp, tmp.length - keyBytes.length,
          keyBytes.length);
      keyBytes = tmp;
    }

    // 将8位字节扩展为16位的子密钥
    for (int i = 0; i < 8; i++)
      keys[i] = readWord(keyBytes, 2 * i);

    // 左移扩展的关键
    for (int i = 8; i < 52; i++) {
      // Each group of eight subkeys is the 128-bit key rotated left 25 bits further than the group
      // before. Positions 6 and 7 of a group draw bits from the wrap-around words of the previous
      // group.
      if ( (i & 7) < 6)
        keys[i] = ( ( (keys[i - 7] & 127) << 9) | (keys[i - 6] >> 7)) & MASK;
      else if ( (i & 7) == 6)
        keys[i] = ( ( (keys[i - 7] & 127) << 9) | (keys[i - 14] >> 7)) & MASK;
      else
        keys[i] = ( ( (keys[i - 15] & 127) << 9) | (keys[i - 14] >> 7)) & MASK;

    }

    return keys;

  }

  // 求模 2^16+1 的乘法逆元
  private static int inverse(int x) {
    // 0 and 1 are their own inverses, since 0 stands for 65536, that is -1. Larger values go
    // through the extended Euclidean algorithm with 65537.
    if (x < 2)
      return x;

    int q = 65537 / x, r = 65537 % x, y = 1;
    while (r != 1) {
      y = (y + q * (x / r)) & MASK;
      x %= r;
      if (x == 1)
        return y;
      q = (q + y * (r / x)) & MASK;
      r %= x;
    }

    return (1 - q) & MASK;

  }

  // 求模 2^16 的加法逆元
  private static int negate(final int x) {
    return (0 - x) & MASK;
  }

  // 反转子密钥
  private int[] invertKey(int[] inkey) {
    // The result is the encryption schedule in reverse: multiplication keys are inverted and
    // addition keys negated. The two addition keys of each middle round are swapped to match the
    // X2/X3 exchange, while the first and last groups keep their order. The two mixing keys of
    // each round move over unchanged.
    int ik = 0, rk = 52;
    int[] outkey = new int[52];
    outkey[ --rk] = inverse(inkey[ik++]);
    outkey[ --rk] = negate(inkey[ik++]);
    outkey[ --rk] = negate(inkey[ik++]);
    outkey[ --rk] = inverse(inkey[ik++]);

    for (int i = 0; i < 7; i++) {
      final int ttk = inkey[ik++], ttk2 = inkey[ik++];
      outkey[ --rk] = ttk2;
      outkey[ --rk] = ttk;

      final int mul1 = inverse(inkey[ik++]);
      final int add1 = negate(inkey[ik++]);
      final int add2 = negate(inkey[ik++]);
      final int mul2 = inverse(inkey[ik++]);
      outkey[ --rk] = mul2;
      outkey[ --rk] = add1;
      outkey[ --rk] = add2;
      outkey[ --rk] = mul1;

    }

    final int ttk = inkey[ik++], ttk2 = inkey[ik++];
    outkey[ --rk] = ttk2;
    outkey[ --rk] = ttk;

    final int mul1 = inverse(inkey[ik++]);
    final int add1 = negate(inkey[ik++]);
    final int add2 = negate(inkey[ik++]);
    final int mul2 = inverse(inkey[ik]);
    outkey[ --rk] = mul2;
    outkey[ --rk] = add2;
    outkey[ --rk] = add1;
    outkey[ --rk] = mul1;

    return outkey;

  }

  private int[] selectKey(final boolean s, final byte[] cryptKey) {
    return s ? /*加密*/ expandKey(cryptKey) : /*解密*/ invertKey(expandKey(
        cryptKey));

  }

  // 补足指定的数据长度
  private static byte[] pad(final byte[] data, final int blockSize) {
    // Always adds between 1 and blockSize bytes, each holding the fill count: 5 bytes padded to 8
    // gain three bytes of value 3, and 8 bytes gain eight bytes of value 8.
    final int fill = blockSize - data.length % blockSize;
    final byte[] tmp = new byte[data.length + fill];
    System.arraycopy(data, 0, tmp, 0, data.length);

    for (int i = data.length; i < tmp.length; i++)
      tmp[i] = (byte) fill;

    return tmp;

  }

  // 分组加解密
  private byte[] cryptBlocks(final byte[] keyData, final byte[] inData,
      final boolean isEncrypt) {
    // 分别填充密钥和数据到指定长度
    byte[] key = pad(keyData, 16);
    final byte[] data = pad(inData, 8);

    // 分组加密、解密
    int n = data.length / 8;

    final byte[] retValue = new byte[data.length];

    for (int i = 0; i < n; i++) {
      // 密钥和分组数据
      byte[] keyBlock = new byte[16], dataBlock = new byte[8];

      // A 16-byte key is padded to 32 bytes here, but only its first 16 bytes are copied, and the
      // schedule is rebuilt for every block.
      System.arraycopy(key, 0, keyBlock, 0, keyBlock.length);
      System.arraycopy(data, i * 8, dataBlock, 0, dataBlock.length);
      System.arraycopy(cryptBlock(keyBlock, dataBlock, isEncrypt), 0,
          retValue, i * 8, 8);

    }

    return retValue;

  }

  // 十六进制字节数组转字节数组
  private static byte[] hexToBytes(final byte[] hex) {

    if (hex.length % 2 != 0)
      throw new IllegalArgumentException("Length Not Double Num");

    final byte[] retBytes = new byte[hex.length / 2];
    // Each pair of hex characters becomes one byte; "4a" gives 74.
    for (int i = 0; i < hex.length; i += 2)
      retBytes[i / 2] = (byte) Integer.parseInt(new String(hex, i, 2), 16);

    return retBytes;

  }



}
