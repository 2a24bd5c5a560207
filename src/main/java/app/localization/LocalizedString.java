package app.localization;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J \u0010\u0006\u001a\u00060\u0002j\u0002`\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u0003H\u00a6\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007R\u001e\u0010\n\u001a\f\u0012\b\u0012\u00060\u0002j\u0002`\u00030\b8&X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0006\u0010\t\u00a8\u0006\u000b", d2 = {"LF2/c;", "", "", "Lcom/pridalio/android/gamebase/base/language/LocalizedStringKey;", "localizedStringKey", "Lcom/pridalio/android/gamebase/base/language/LocalizedStringValue;", "a", "(Ljava/lang/String;)Ljava/lang/String;", "", "()Ljava/util/List;", "stringKeys", "gamebase-sdk_release"}, k = 1, mv = {1, 8, 0})
public abstract interface LocalizedString {

    @NotNull
    public abstract String get(@NotNull String localizedStringKey);


    @NotNull
    public abstract List<String> getStringKeys();
}
