package cn.dordatec.billing.dex;

/**
 * The result holder of the update threads; they only create it.
 */
public class HttpPostResult {
}
