/*
 * Holds one debug grid entry: the id that picks its action, and its label.
 */
package com.norralio.youbao.widget

class DevData(var id :Int,var tv:String)
