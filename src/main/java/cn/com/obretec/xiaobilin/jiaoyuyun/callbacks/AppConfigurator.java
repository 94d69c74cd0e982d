package cn.com.obretec.xiaobilin.jiaoyuyun.callbacks;

/**
 * App configuration keys with their default values. The storage limits (in MB) of the local
 * folders are keyed "pad_sdcard_limit_" + folder name.
 */
public enum AppConfigurator {
    pad_sdcard_limit_normallog("pad_sdcard_limit_normallog", "50"),
    pad_sdcard_limit_warnlog("pad_sdcard_limit_warnlog", "50"),
    pad_sdcard_limit_errorlog("pad_sdcard_limit_errorlog", "50"),
    pad_sdcard_limit_upload_image("pad_sdcard_limit_upload_image", "200"),
    pad_sdcard_limit_download_attachment("pad_sdcard_limit_download_attachment", "500");

    private final String key;
    private final String defaultValue;

    AppConfigurator(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /** The configurator of that key, or null when there is none. */
    public static AppConfigurator getEnum(String key) {
        for (AppConfigurator item : values()) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }
}
