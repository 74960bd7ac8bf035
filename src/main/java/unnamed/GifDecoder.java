/*
 * Reads a GIF header from a stream to learn the logical screen size and, for GIF89a files, whether
 * a frame carries a display delay. The constructor checks the signature and reads the width,
 * height and global color table. For GIF89a it then walks the blocks in readContents, which uses
 * skipBlocks and skipImageData to step over data sub-blocks. The stream is read strictly in order,
 * so each step must consume exactly its block's bytes. Results stay in the package-visible width,
 * height and hasDelay fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class GifDecoder {
    private static int MODE_ALL_FRAMES = 0;
    private static int MODE_FIRST_FRAME = 1;
    private static byte[] GIF87A_HEADER = "GIF87a".getBytes();

    private static byte[] GIF89A_HEADER = "GIF89a".getBytes();
    int width;
    int height;
    boolean hasDelay;
    private InputStream input;
    private boolean isGif89;
    private boolean transparent;
    private int delay = 0;
    private int transparentIndex;
    /**
     * Starts at MODE_FIRST_FRAME and is not reassigned in this class, so color tables are skipped
     * rather than stored.
     */
    private int decodeMode = MODE_FIRST_FRAME;
    private int[] globalColorTable;
    private int[] activeColorTable;

    public GifDecoder(InputStream in)
            throws IOException
    {
        boolean parseError = true;

        if (in == null) {
            return;
        }

        this.input = in;

        if (IoUtils.startsWith(this.input, GIF87A_HEADER)) {
            parseError = false;
        } else if (IoUtils.startsWith(this.input, GIF89A_HEADER)) {
            this.isGif89 = true;
            parseError = false;
        }

        if (!parseError) {
            this.width = IoUtils.readLittleEndianShort(this.input);
            this.height = IoUtils.readLittleEndianShort(this.input);
            int logicalScreenDescriptorPackedFields = this.input.read();
            // The top bit of the packed byte flags a global color table. The low three bits n give
            // 2 << n entries of three bytes each, e.g. 7 gives 256 entries, or 768 bytes.
            boolean globalColorTableFlag = logicalScreenDescriptorPackedFields >= 128;
            int gctSize = 2 << (logicalScreenDescriptorPackedFields & 0x7);
            // Skips the background color index and pixel aspect ratio bytes.
            this.input.read();
            this.input.read();
            if (globalColorTableFlag) {
                this.globalColorTable = readColorTable(gctSize);
            }
        }

        // Only GIF89a streams are scanned, since the graphic control extension that carries the
        // delay belongs to that version.
        if ((!parseError) && (this.isGif89))
            readContents();
    }

    private int[] readColorTable(int size) throws IOException {
        int[] colorTable = null;

        if (this.decodeMode == MODE_ALL_FRAMES) {
            colorTable = new int[size];

            for (int i = 0; i < size; i++) {
                colorTable[i] = 0xFF000000 | (this.input.read() & 0xFF) << 16 | (this.input.read() & 0xFF) << 8 | this.input.read() & 0xFF;
            }
        }
        else {
            IoUtils.skipFully(this.input, size * 3);
        }

        return colorTable;
    }

    private void readContents()
            throws IOException
    {
        while (true)
        {
            int block = this.input.read();
            switch (block) {
                default:
                    // Any unknown introducer throws, including -1 at end of stream. A truncated
                    // stream therefore surfaces here as IllegalStateException.
                    throw new IllegalStateException("invalid gif format:" + Integer.toHexString(block));
                // Image descriptor: skips the eight bytes of position and size to reach the packed
                // byte that describes the local color table.
                case 44:
                    IoUtils.skipFully(this.input, 8);
                    int packedFields = this.input.read();
                    boolean localColorTableFlag = packedFields >= 128;
                    int lctSize = 2 << (packedFields & 0x7);
                    if (localColorTableFlag)
                        this.activeColorTable = readColorTable(lctSize);
                    else {
                        this.activeColorTable = this.globalColorTable;
                    }

                    // When all frames are decoded, the transparent entry is zeroed only while this
                    // frame's data is processed. It is then restored so the shared table is left
                    // unchanged.
                    if ((this.decodeMode == MODE_ALL_FRAMES) && (this.transparent)) {
                        int savedColor = this.activeColorTable[this.transparentIndex];
                        this.activeColorTable[this.transparentIndex] = 0;
                        skipImageData();
                        this.activeColorTable[this.transparentIndex] = savedColor;
                    } else {
                        skipImageData();
                    }break;
                case 33:
                    switch (this.input.read()) {
                        default:
                            skipBlocks();
                            break;
                        // Graphic control extension: block size, a packed byte whose bit 0 marks
                        // transparency, the delay in hundredths of a second (so 5 becomes 50 ms),
                        // the transparent index and a terminator.
                        case 249:
                            this.input.read();
                            this.transparent = ((this.input.read() & 0x1) != 0);
                            this.delay = (IoUtils.readLittleEndianShort(this.input) * 10);
                            if (this.delay > 0) {
                                this.hasDelay = true;
                            }
                            this.transparentIndex = this.input.read();
                            this.input.read();
                            // In first-frame mode, scanning stops at the first positive delay,
                            // because hasDelay cannot change after that.
                            if ((!this.hasDelay) || (this.decodeMode != MODE_FIRST_FRAME)) break;
                            return;
                        case 255:
                            int blockSize = this.input.read();
                            if (this.decodeMode == MODE_ALL_FRAMES) {
                                new String(IoUtils.readFully(this.input, new byte[blockSize], blockSize));
                            } else {
                                IoUtils.skipFully(this.input, blockSize);
                            }
                            skipBlocks();
                            break;
                    }break;
                case 59:
                    return;
                // A zero byte between blocks is ignored, and the loop reads the next introducer.
                case 0:
            }
        }
    }

    private void skipBlocks() throws IOException
    {
        while (true)
        {
            int blockSize = this.input.read();
            // A zero size ends the sub-block chain, and -1 at end of stream also stops here.
            if (blockSize <= 0) {
                break;
            }
            IoUtils.skipFully(this.input, blockSize);
        }
    }

    private void skipImageData()
            throws IOException
    {
        // Reads the LZW minimum code size byte that precedes the data sub-blocks.
        this.input.read();
        skipBlocks();
    }
}
