package app.localization;

import kotlin.Metadata;

@Metadata(d1 = "\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003*\n\u0010\0\"\u00020\u00012\u00020\u0001*\n\u0010\u0002\"\u00020\u00012\u00020\u0001*\n\u0010\u0003\"\u00020\u00012\u00020\u0001\u00a8\u0006\u0004", d2 = {"LanguageCode", "", "LocalizedStringKey", "LocalizedStringValue", "gamebase-sdk_release"}, k = 2, mv = {1, 8, 0}, xi = 48)
public final class LocalizationTypes {
}
