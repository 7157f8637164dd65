package app.util;

import app.model.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/** Orders apps by name in the current language's order. */
public final class NameComparator implements Comparator<AppInfo> {

    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(AppInfo first, AppInfo second) {
        return collator.compare(first.appName, second.appName);
    }
}
