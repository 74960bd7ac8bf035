package unnamed;

/**
 * A result type with no members of its own; WeekendActionService callbacks receive it.
 */
public final class EmptyResponse extends ApiResult {
}
