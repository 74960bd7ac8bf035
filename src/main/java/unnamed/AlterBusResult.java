package unnamed;

public class AlterBusResult {
}
