package app.localization;

import java.util.List;
import java.util.Map;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010$\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0006\bf\u0018\u00002\u00020\u0001J\u001c\u0010\u0006\u001a\u00020\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u0003H\u00a6\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007J\u001b\u0010\b\u001a\u00020\u00052\n\u0010\u0004\u001a\u00060\u0002j\u0002`\u0003H&\u00a2\u0006\u0004\b\b\u0010\u0007J/\u0010\r\u001a\u0016\u0012\b\u0012\u00060\u0002j\u0002`\u0003\u0012\b\u0012\u00060\u0002j\u0002`\f0\u000b2\n\u0010\n\u001a\u00060\u0002j\u0002`\tH&\u00a2\u0006\u0004\b\r\u0010\u000eR\u001e\u0010\u0011\u001a\f\u0012\b\u0012\u00060\u0002j\u0002`\u00030\u000f8&X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0006\u0010\u0010R$\u0010\u0014\u001a\u0012\u0012\b\u0012\u00060\u0002j\u0002`\u0003\u0012\u0004\u0012\u00020\u00050\u000b8&X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0012\u0010\u0013\u00a8\u0006\u0015", d2 = {"LF2/a;", "", "", "Lcom/pridalio/android/gamebase/base/language/LanguageCode;", "languageCode", "LF2/c;", "a", "(Ljava/lang/String;)LF2/c;", "d", "Lcom/pridalio/android/gamebase/base/language/LocalizedStringKey;", "localizedStringKey", "", "Lcom/pridalio/android/gamebase/base/language/LocalizedStringValue;", "c", "(Ljava/lang/String;)Ljava/util/Map;", "", "()Ljava/util/List;", "languageCodes", "b", "()Ljava/util/Map;", "containerMap", "gamebase-sdk_release"}, k = 1, mv = {1, 8, 0})
public abstract interface LocalizedStrings {

    @NotNull
    public  LocalizedString getContainerOrDefault(@NotNull String languageCode);


    @NotNull
    public  LocalizedString getContainer(@NotNull String languageCode);


    @NotNull
    public abstract List<String> getLanguageCodes();


    @NotNull
    public abstract Map<String, LocalizedString> getContainerMap();


    @NotNull
    public abstract Map<String, String> getLocalizedStringValues(@NotNull String localizedStringKey);
}
