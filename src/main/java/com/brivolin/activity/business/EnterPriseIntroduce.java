package com.brivolin.activity.business;

import com.brivolin.activity.other.login.ProtocolActivity;

/**
 * Company introduction: the page at the "url" extra (the company's wapUrl), shown as
 * ProtocolActivity shows it.
 */
public class EnterPriseIntroduce extends ProtocolActivity {
}
