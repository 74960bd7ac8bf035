package unnamed;

public class CustomAlertDialogBuilder {
}
