/*
 * Gates the cell analysis. It returns -1 when the flag is false or the window's count or total is
 * -1; otherwise it returns the shared analyzer's result, 3 or -1, for the window's samples.
 */
package unnamed;

import java.util.LinkedList;

public final class CellSelector
{
    private static CellSelector instance = null;

    public static CellSelector getInstance()
    {
        if(instance == null)
        {
            instance = new CellSelector();
        }
        return instance;
    }

    public static int selectCell(boolean flag, FixWindow fixwindow)
    {
        if(fixwindow.count == -1 || fixwindow.total == -1 || !flag)
        {
            return -1;
        } else
        {
            return CellAnalyzer.getInstance().analyze((LinkedList) fixwindow.samples);
        }
    }
}
