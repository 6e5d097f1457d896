package app.note;

import fc.a_2;

/**
 * Each get() builds a new NoteRepository from the NoteDao the provider supplies; nothing is cached
 * here.
 */
public final class NoteDaoFactory implements a_2<NoteRepository> {
    private final a_2<NoteDao> provider;

    public NoteDaoFactory(final a_2<NoteDao> provider) {
        this.provider = provider;
    }

    public static NoteDaoFactory create(final a_2<NoteDao> provider) {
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
