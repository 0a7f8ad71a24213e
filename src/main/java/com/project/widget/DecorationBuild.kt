/*
 * Holds the settings ItemDecoration reads once when it is built; a zero value keeps the
 * decoration's default for that setting.
 */
package com.project.widget

data class DecorationBuild(var marginLeftLine : Float,
                           var marginRightLine : Float,
                           var marginTopCircle : Float,
                           var circleRadius : Float,
                           var hideTop : Boolean,
                           var hideBottom : Boolean,
                           var size : Int){


}
