package unnamed;

public class WifiDialogVersion {
}
