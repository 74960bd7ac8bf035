/*
 * Packs a list of byte-array chunks into one buffer where each chunk is a four-byte big-endian
 * length followed by its bytes, so a reader can split the chunks apart again. The list is held by
 * reference as passed to the constructor, and a dirty flag is kept beside it through setDirty and
 * isDirty.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 *         分块序列化,可独立存储每一块数据
 */
public final class ByteChunkSerializer {

    // 总数据
    protected ArrayList<byte[]> chunks;


    protected boolean dirty = false;

    protected ArrayList<Long> timestamps;

    protected ByteChunkSerializer(ArrayList<byte[]> chunks){
        this.chunks = chunks;
    }

    /**
     * 打包序列化
     */
    public final byte[] toByteArray(){
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        baos = new ByteArrayOutputStream();
        dos  = new DataOutputStream(baos);
        for(byte[] data:chunks){
            try{
                // Example: chunks of 3 bytes and 0 bytes give 4+3+4+0 = 11 output bytes, and an
                // empty chunk still writes its zero length.
                dos.writeInt(data.length);
                dos.write(data);
            }catch(IOException ex){
                continue;
            }
        }
        try{
            baos.close();
            dos.close();
        }catch(IOException ex){}
        return baos.toByteArray();
    }

    public final void setDirty(boolean d){
        dirty = d;
    }

    protected final boolean isDirty(){
        return dirty;
    }
}
