package unnamed;

/** The model group a floor holds (IndoorFloor.mModelList); the renderer reads it as ModelGroup. */
public class IndoorModelGroup extends ModelGroup {
    private static final long serialVersionUID = 1L;
}
