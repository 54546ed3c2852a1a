package app.resources;

public abstract class BaseNCodec {
    protected byte[] buffer; // 结果缓冲区，按需分配
    protected int currLine;
    protected final byte pad = 61; //填充字符为'='。 用于编码。
    protected int modulus;
    // 缓冲区中的写入位置
    protected int pos;
    // 缓冲区中的读取位置
    private int readPos;
    //如果读到传入数据的末尾，这个值为真。
    protected boolean eof;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    //每行的最大长度。 0表示不添加行分隔符。
    protected final int lineLength;
    //行分隔符的字节数。 用于计算已编码数据的大小。
    private final int lineSeparatorLength;
    /**
     * Creates a new codec.
     *
     * @param unencodedBlockSize block size, in octets, for un-encoded data
     * @param encodedBlockSize block size, in alphabet characters, for encoded data
     * @param lineLength if &gt; 0 and {@code lineSeparatorLength} &gt; 0, use chunking with a length
     * of {@code lineLength} rounded down to a multiple of {@code encodedBlockSize}
     * @param lineSeparatorLength the length of the line separator
     */
    protected BaseNCodec(final int unencodedBlockSize, final int encodedBlockSize, final int lineLength,
            final int lineSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;

        // Rounded down to a multiple of encodedBlockSize: 77 with block 4 gives 76. It is zero
        // when either length is not positive, which disables chunking.
        this.lineLength = lineLength > 0 && lineSeparatorLength > 0 ? lineLength / encodedBlockSize * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    /**
     * @return 缓冲区中当前可读的字节数
     */
    int available() {
        // This is zero when no buffer is allocated.
        return buffer != null ? pos - readPos : 0;
    }

    /**
     * Get the default buffer size. Can be overridden.
     *
     * @return 默认缓冲区大小
     */
    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     *增加缓冲区的大小。 假设缓冲区当前包含数据，则会对新数组中的数据进行复制。
     */
    private void resizeBuffer() {
        if (buffer == null) {
            buffer = new byte[getDefaultBufferSize()];
            pos = 0;
            readPos = 0;
        } else {
            // Doubles the buffer, so a single call adds at most the current length; callers must
            // ask for no more than that.
            final byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    /**
     * 确保缓冲区还能再写入 {@code size} 个字节
     *
     * @param size additional capacity
     */
    protected void ensureBufferSize(final int size) {
        if ((buffer == null) || (buffer.length < pos + size)) {
            resizeBuffer();
        }
    }

    /**
     * 尝试从缓冲区中读取。 从缓冲区复制读取的字节。
     *
     * @param b byte[] array to fill with data from our buffer.
     * @param bPos offset in {@code b} to start writing at
     * @param len how many bytes to read at most
     * @return 读取的字节数；缓冲区为空且已结束时返回 -1
     */
    int readResults(final byte[] b, final int bPos, final int len) {
        // The buffer is released once fully read. With no data, the method returns 0 until eof is
        // set.
        if (buffer != null) {
            final int c = Math.min(available(), len);
            System.arraycopy(buffer, readPos, b, bPos, c);
            readPos += c;
            if (readPos >= pos) {
                buffer = null; // 缓冲区读取完毕; 释放它。
            }
            return c;
        }
        return eof ? -1 : 0;
    }

    private void reset() {
        buffer = null;
        pos = 0;
        readPos = 0;
        currLine = 0;
        modulus = 0;
        eof = false;
    }

    public byte[] encode(final byte[] data) {
        // The reset lets one instance encode many arrays. Null or empty input is returned as the
        // same reference.
        reset();
        if (data == null || data.length == 0) {
            return data;
        }

        encode(data, 0, data.length);
        // Flushes the partial final block with padding.
        encode(data, 0, -1); // 长度 -1 表示输入结束
        final byte[] buf = new byte[pos - readPos];
        readResults(buf, 0, buf.length);
        return buf;
    }

    /**
     * 由子类实现的编码步骤。
     *
     * @param in array of bytes to process
     * @param inPos 开始读取的位置
     * @param inAvail 可读的字节数，-1 表示输入结束
     */
    abstract void encode(byte in[], int inPos, int inAvail);

    /**
     * Returns whether or not the {@code octet} is in the alphabet.
     *
     * @param octet 要检查的字节
     */
    protected abstract boolean isInAlphabet(byte octet);

    /**
     * 检查数组中是否有字母表中的字符或填充字符。
     *
     * @param arrayOctet byte array 测试
     * @return true: 如果有任何字节是字母表中字符或填充字符; 否则 false。
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            if (pad == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compute the number of characters produced by encoding the given bytes.
     *
     * @param pArray
     *            The bytes to encode
     * @return The number of characters produced.
     */
    public long getEncodedLength(final byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        // cast to long is needed to avoid possibility of overflow
        long len = (long) ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize) * encodedBlockSize;
        // Example: 10 bytes with blocks of 3 to 4 give (10 + 2) / 3 = 4 blocks, so 16 characters.
        // A lineLength of 76 and a separator of 2 make it 18.
        if (lineLength > 0) { // We're using chunking
            // Round up to nearest multiple
            len += ((len + lineLength - 1) / lineLength) * lineSeparatorLength;
        }
        return len;
    }
}
