package unnamed;

/**
 * The view side of a page's presenter (MvpPresenter.attachView): the page, or a view interface of
 * it, that the presenter reports to.
 */
public interface BaseView {
}
