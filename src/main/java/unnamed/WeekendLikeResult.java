package unnamed;

/** The answer to a like or unlike: only its result code. */
public class WeekendLikeResult extends ApiResult {
}
