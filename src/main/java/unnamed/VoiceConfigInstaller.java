/*
 * Installs three voice configuration files by copying each one from the app's "voice/" assets to a
 * temporary file under basePath and then renaming it onto its target. Success is judged by whether
 * all three targets exist afterwards.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VoiceConfigInstaller {

  public static boolean installConfigs(
      final Context context,
      final File basePath,
      final File fbFile,
      final File ftFile,
      final File nnFile) {

    try {

      // 下面是安装语音的所有配置文件
      final File tmpFb = new File(basePath, "fb.cfg.tmp");
      final File tmpFt = new File(basePath, "ft.cfg.tmp");
      final File tmpNn = new File(basePath, "nn.cfg.tmp");

      // Each file is copied and renamed before the next begins, so an I/O failure partway leaves
      // the earlier files in place and returns false.
      copyAsset(context, tmpFb, "fb.cfg");
      tmpFb.renameTo(fbFile);
      copyAsset(context, tmpFt, "ft.cfg");
      tmpFt.renameTo(ftFile);
      copyAsset(context, tmpNn, "nn.cfg");
      tmpNn.renameTo(nnFile);

    } catch (final FileNotFoundException e) {
      e.printStackTrace();
      return false;
    } catch (final IOException e) {
      e.printStackTrace();
      return false;
    }

    // The renameTo results are ignored, so this existence check is what catches a failed rename.
    final boolean result =
        fbFile.exists()
            && ftFile.exists()
            && nnFile.exists();
    return result;
  }

  private static void copyAsset(final Context context,
                                final File newFile, final String filename)
      throws FileNotFoundException, IOException {
    final OutputStream os = new FileOutputStream(newFile);
    try {
      final InputStream is = context.getAssets().open("voice/" + filename);
      try {
        final byte[] buf = new byte[1024];
        // read returns -1 at end of stream, and the loop stops on any count not above 0. The
        // finally blocks close the input before the output.
        int len = is.read(buf);
        while (len > 0) {
          os.write(buf, 0, len);
          len = is.read(buf);
        }
        os.flush();
      } finally {
        is.close();
      }
    } finally {
      os.close();
    }
  }
}
