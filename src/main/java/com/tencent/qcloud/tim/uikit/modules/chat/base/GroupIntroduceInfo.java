/*
 * Plain serializable record of four public String fields, with no methods or checks.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class GroupIntroduceInfo implements Serializable {

    public String member_id;
    public String nickname;
    public String head_portrait;
    public String merchant_id;

}
