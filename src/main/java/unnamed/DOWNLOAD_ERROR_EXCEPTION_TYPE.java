package unnamed;

public enum DOWNLOAD_ERROR_EXCEPTION_TYPE {
}
