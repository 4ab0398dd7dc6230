package unnamed;

/**
 * Links a child to its owner: a failure reported by the child goes to the
 * owner, and the owner's failure is handed to the child.
 */
public final class SettableFutureAdapter extends HandlerNode implements ChildLink {

	public final ChildTarget delegate;

	public SettableFutureAdapter(ChildTarget delegate) {
		this.delegate = delegate;
	}

	@Override
	public final boolean childFailed(Throwable error) {
		return getOwner().onChildFailure(error);
	}

	@Override
	public final boolean runsOnCancel() {
		return true;
	}

	@Override
	public final void handle(Throwable error) {
		this.delegate.onParentFailure(this.getOwner());
	}
}
