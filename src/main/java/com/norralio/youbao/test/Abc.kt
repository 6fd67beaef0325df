/*
 * Plain holder of one mutable name, passed to Test2Act as an object extra.
 */
package com.norralio.youbao.test

class Abc(var name: String = "")
