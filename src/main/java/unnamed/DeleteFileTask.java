/*
 * Deletes one file when run, then tries to delete its parent directory if that exists; File.delete
 * removes a directory only when it is empty, and both results are ignored.
 */
package unnamed;

import java.io.File;

public final class DeleteFileTask
        implements Runnable
{
  final File file;

  public DeleteFileTask(File file)
  {
    this.file = file;
  }

  @Override
  public final void run()
  {
    this.file.delete();
    if ((this.file.getParentFile() != null) && (this.file.getParentFile().exists())) {
      this.file.getParentFile().delete();
    }
  }
}
