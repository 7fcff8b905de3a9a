// Stand-in for the OneWay ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    LOAD_ERROR,
    SHOW_ERROR
}
