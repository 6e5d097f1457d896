/*
 * Adapts a Provider of NoteDao into a Provider of NoteRepository: each get() asks the wrapped
 * provider for a dao and wraps it in a new NoteRepository.
 */
package app.note;

import javax.inject.Provider;

public final class NoteDaoFactory implements Provider<NoteRepository> {
    private final Provider<NoteDao> provider;

    public NoteDaoFactory(final Provider<NoteDao> provider) {
        this.provider = provider;
    }

    public static NoteDaoFactory create(final Provider<NoteDao> provider) {
        return new NoteDaoFactory(provider);
    }

    public static NoteRepository provideRepository(final NoteDao dao) {
        return new NoteRepository(dao);
    }

    @Override
    public NoteRepository get() {
        return provideRepository(provider.get());
    }
}
