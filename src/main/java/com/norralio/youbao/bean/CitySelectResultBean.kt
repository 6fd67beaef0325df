/*
 * Holds a chosen location as id and name pairs from country down to district, plus an address
 * line, all starting empty.
 */
package com.norralio.youbao.bean

class CitySelectResultBean {

    var country_id: String = ""
    var country: String = ""
    var province_id: String = ""
    var province: String = ""
    var city_id: String = ""
    var city: String = ""
    var district_id: String = ""
    var district: String = ""
    var address: String = ""


}
