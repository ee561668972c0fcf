package com.torvetra.manstyle.models

import java.io.Serializable

/**
 * One entry of a list: its text, a colour or drawable resource (-1 when it has none) and, for
 * pictures, an asset path such as "frame/a.png" or a file path containing ".Frames".
 */
class DataModel(var quotes: String?, var imgRes: Int, var imagPAth: String? = null) : Serializable
