/*
 * Gives Material icon vectors names in the style of SF Symbols, so screens can take their icons
 * from one shared object. Each property is a read-only value holding one Material icon. There is
 * no logic, mutable state or required call order. Sf is a Kotlin object, so the first access to
 * any of its properties runs every initializer, and all listed icons are obtained together at that
 * moment. Every icon except one comes from the filled set, and most of them, such as Speed or
 * Hive, need the extended Material icons artifact on the build path.
 */
package com.dratenix.app.ui.ios

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.BluetoothDisabled
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.CenterFocusWeak
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.DriveEta
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Hive
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SettingsInputAntenna
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material.icons.outlined.GpsFixed
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * SF-Symbols → Material-Icons-Brücke: benennt die Material-Icons nach dem
 * SF-Symbol-Vorbild. Eine Single Source of Truth: Icon-Aenderung wirkt app-weit.
 */
object Sf {
    /**
     * The left-hand name is the shape code asks for, and the right-hand side is the Material glyph
     * that stands in for it. Code that reads Sf.gauge needs no change when that glyph is swapped,
     * as long as the new value is still an ImageVector.
     */
    val gauge: ImageVector = Icons.Filled.Speed
    /**
     * This is the filled GpsFixed. scopeOutline further down is the same glyph from the outlined
     * set. Both imports have the simple name GpsFixed but do not clash, because each is an
     * extension property on a different receiver, Icons.Filled or Icons.Outlined.
     */
    val scope: ImageVector = Icons.Filled.GpsFixed
    val target: ImageVector = Icons.Filled.TrackChanges
    val gamecontroller: ImageVector = Icons.Filled.SportsEsports
    val chartLine: ImageVector = Icons.Filled.ShowChart
    val chartBarDoc: ImageVector = Icons.Filled.Assessment
    val hexagonGrid: ImageVector = Icons.Filled.Hive
    val cameraViewfinder: ImageVector = Icons.Filled.CenterFocusStrong
    val gear: ImageVector = Icons.Filled.Settings
    val ellipsis: ImageVector = Icons.Filled.MoreHoriz
    /**
     * This resolves to the same MoreHoriz vector as ellipsis, so the two render alike. They are
     * separate properties, so giving ellipsisCircle its own icon means editing only this line.
     */
    val ellipsisCircle: ImageVector = Icons.Filled.MoreHoriz
    val chevronRight: ImageVector = Icons.Filled.ChevronRight
    val chevronLeft: ImageVector = Icons.Filled.ChevronLeft
    /**
     * The downward arrowhead is KeyboardArrowDown, because no downward chevron is imported.
     * ArrowDownward, used for arrowDown, is the arrow with a stem and looks different.
     */
    val chevronDown: ImageVector = Icons.Filled.KeyboardArrowDown
    val plus: ImageVector = Icons.Filled.Add
    val plusCircle: ImageVector = Icons.Filled.AddCircle
    val xmark: ImageVector = Icons.Filled.Close
    /**
     * The circled cross maps to Cancel, while plain xmark maps to Close. Choose between them by
     * whether the cross should sit on a filled disc.
     */
    val xmarkCircle: ImageVector = Icons.Filled.Cancel
    val checkmark: ImageVector = Icons.Filled.Check
    val checkmarkCircle: ImageVector = Icons.Filled.CheckCircle
    val checkmarkSeal: ImageVector = Icons.Filled.Verified
    val trash: ImageVector = Icons.Filled.Delete
    val pencil: ImageVector = Icons.Filled.Edit
    val bolt: ImageVector = Icons.Filled.Bolt
    /**
     * bolt and boltFill are two different glyphs, Bolt and ElectricBolt. They are not a filled and
     * outlined pair, because both come from Icons.Filled.
     */
    val boltFill: ImageVector = Icons.Filled.ElectricBolt
    val thermometer: ImageVector = Icons.Filled.Thermostat
    val flame: ImageVector = Icons.Filled.LocalFireDepartment
    val drop: ImageVector = Icons.Filled.WaterDrop
    val wind: ImageVector = Icons.Filled.Air
    val ruler: ImageVector = Icons.Filled.Straighten
    val eurosign: ImageVector = Icons.Filled.Euro
    val arrowUp: ImageVector = Icons.Filled.ArrowUpward
    val arrowDown: ImageVector = Icons.Filled.ArrowDownward
    /**
     * Autorenew is the circular pair of arrows. rotate3d and gyroscope just below use RotateRight
     * and ScreenRotation, so these three rotation names draw three distinct shapes.
     */
    val arrowClockwise: ImageVector = Icons.Filled.Autorenew
    val rotate3d: ImageVector = Icons.Filled.RotateRight
    val gyroscope: ImageVector = Icons.Filled.ScreenRotation
    val wifi: ImageVector = Icons.Filled.Wifi
    val wifiSlash: ImageVector = Icons.Filled.WifiOff
    val antenna: ImageVector = Icons.Filled.SettingsInputAntenna
    val bluetooth: ImageVector = Icons.Filled.Bluetooth
    val bluetoothSlash: ImageVector = Icons.Filled.BluetoothDisabled
    val battery: ImageVector = Icons.Filled.BatteryFull
    val info: ImageVector = Icons.Filled.Info
    /**
     * This holds the same Info vector as info. The "Circle" suffix does not produce a different
     * glyph here.
     */
    val infoCircle: ImageVector = Icons.Filled.Info
    val warning: ImageVector = Icons.Filled.Warning
    val clock: ImageVector = Icons.Filled.Schedule
    val calendar: ImageVector = Icons.Filled.CalendarMonth
    /**
     * This is the share glyph, a box with an upward arrow, taken from the IosShare icon.
     */
    val squareAndArrowUp: ImageVector = Icons.Filled.IosShare
    val docText: ImageVector = Icons.Filled.Description
    val sparkles: ImageVector = Icons.Filled.AutoAwesome
    val star: ImageVector = Icons.Filled.Star
    val heart: ImageVector = Icons.Filled.Favorite
    val location: ImageVector = Icons.Filled.LocationOn
    val mountain: ImageVector = Icons.Filled.Terrain
    val globe: ImageVector = Icons.Filled.Public
    val cube: ImageVector = Icons.Filled.ViewInAr
    /**
     * crosshair uses CenterFocusWeak, and cameraViewfinder uses CenterFocusStrong. The two are
     * companion glyphs of one family, so they look closely related on screen.
     */
    val crosshair: ImageVector = Icons.Filled.CenterFocusWeak
    val grid: ImageVector = Icons.Filled.GridView
    val list: ImageVector = Icons.Filled.FormatListBulleted
    val sliders: ImageVector = Icons.Filled.Tune
    val wrench: ImageVector = Icons.Filled.Build
    /**
     * sparkle and sparkles both hold AutoAwesome. Either name gives the same picture, and changing
     * one leaves the other as it is.
     */
    val sparkle: ImageVector = Icons.Filled.AutoAwesome
    val eye: ImageVector = Icons.Filled.Visibility
    val eyeSlash: ImageVector = Icons.Filled.VisibilityOff
    val power: ImageVector = Icons.Filled.PowerSettingsNew
    val moon: ImageVector = Icons.Filled.Bedtime
    val sun: ImageVector = Icons.Filled.WbSunny
    val house: ImageVector = Icons.Filled.Home
    val play: ImageVector = Icons.Filled.PlayArrow
    val pause: ImageVector = Icons.Filled.Pause
    val stop: ImageVector = Icons.Filled.Stop
    val camera: ImageVector = Icons.Filled.PhotoCamera
    val photo: ImageVector = Icons.Filled.Photo
    val person: ImageVector = Icons.Filled.Person
    val trophy: ImageVector = Icons.Filled.EmojiEvents
    val timer: ImageVector = Icons.Filled.Timer
    val arrowLeftRight: ImageVector = Icons.Filled.SwapHoriz
    /**
     * upDown uses UnfoldMore, a pair of chevrons pointing apart. arrowLeftRight above uses
     * SwapHoriz, two opposed horizontal arrows.
     */
    val upDown: ImageVector = Icons.Filled.UnfoldMore
    val magnifier: ImageVector = Icons.Filled.Search
    val lock: ImageVector = Icons.Filled.Lock
    val download: ImageVector = Icons.Filled.Download
    val circleGrid: ImageVector = Icons.Filled.Apps
    /**
     * bubble is a solid filled circle with no inner mark, unlike the circled icons above, which
     * all draw a symbol inside.
     */
    val bubble: ImageVector = Icons.Filled.Circle
    /**
     * This is the only property taken from Icons.Outlined. It gives a stroked form of the scope
     * glyph where the filled one would look too heavy.
     */
    val scopeOutline: ImageVector = Icons.Outlined.GpsFixed
    val dollarSign: ImageVector = Icons.Filled.AttachMoney
    val paintpalette: ImageVector = Icons.Filled.Palette
    /**
     * Unlike the SF-style names above, this property reuses the Material icon's own name,
     * DriveEta.
     */
    val driveEta: ImageVector = Icons.Filled.DriveEta
}
