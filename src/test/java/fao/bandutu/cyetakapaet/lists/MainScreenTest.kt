/*
 * Robolectric tests that start pylimylyjj directly, optionally with a saved states string, and
 * drive its two lists and the detail by taps. Each tap idles the main looper so fragment
 * transactions and list updates run before the checks. The star tests read the comma-separated
 * states back from preferences to check that starring from either list or the detail keeps the
 * saved string and both lists in step; the download tests check permission, store page and file
 * handover.
 */
package fao.bandutu.cyetakapaet.lists

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import fao.bandutu.cyetakapaet.R
import fao.bandutu.cyetakapaet.modelAdapter.Item
import fao.bandutu.cyetakapaet.pylimylyjj

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

/** Jobs 8 to 12: the main screen, started directly, behind the paywall. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest
{
    private val app = RuntimeEnvironment.getApplication()
    // Read again on each access; null until something writes the key.
    private val saved get() = app.getSharedPreferences(Item.STATES_PREF, Context.MODE_PRIVATE).getString(Item.STATES_PREF, null)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(states: String? = null): pylimylyjj {
        // FileProvider keeps its roots in a static cache, and Robolectric gives each test a new files folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Written before buildActivity so that onCreate reads and pads it; null writes nothing, as
        // on a first start.
        states?.let { app.getSharedPreferences(Item.STATES_PREF, Context.MODE_PRIVATE).edit().putString(Item.STATES_PREF, it).commit() }
        // The idle lets the posted fragment transactions and the lists' first layout run before
        // the test looks at them.
        return Robolectric.buildActivity(pylimylyjj::class.java).setup().get().also { idle() }
    }

    // single() fails the test if the fragment manager holds none or more than one of each list.
    private fun full(screen: pylimylyjj) = screen.supportFragmentManager.fragments.filterIsInstance<FragmentA>().single()
    private fun favourites(screen: pylimylyjj) = screen.supportFragmentManager.fragments.filterIsInstance<FragmentB>().single()

    // findViewHolderForAdapterPosition is null for a row that is not laid out, and the !! then
    // fails the test.
    private fun row(fragment: androidx.fragment.app.Fragment, position: Int): View =
        (fragment.requireView() as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun names(fragment: androidx.fragment.app.Fragment): List<String> {
        val list = fragment.requireView() as RecyclerView
        return (0 until list.adapter!!.itemCount).map { row(fragment, it).requireViewById<TextView>(R.id.strained).text.toString() }
    }

    private fun tap(view: View) {
        view.performClick()
        idle()
    }

    private fun installGame() {
        val game = "com.mojang.minecraftpe"
        // Makes the package manager know the game's package, which turns the download tap from
        // opening the store page to handing the file over.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = game
            applicationInfo = ApplicationInfo().apply { packageName = game }
        })
    }

    // Null before any row is tapped and once the detail fragment is removed.
    private fun detail(screen: pylimylyjj): View? = screen.supportFragmentManager.findFragmentByTag("hngd4")?.view

    @Test
    fun fullListShowsEveryEntryAndLeadsToFavourites() {
        val screen = start()

        // Nothing was saved: "" splits to [""], the empty entry is filtered out, and with three
        // entries in hng_list onCreate pads to "0,0,0".
        assertEquals("0,0,0", saved)
        assertEquals(listOf("Stone Castle", "Forest House", "Sky Island"), names(full(screen)))
        val first = row(full(screen), 0)
        assertEquals("A walled castle with towers and a moat.", first.requireViewById<TextView>(R.id.garden).text)
        val image = first.requireViewById<ImageView>(R.id.sickly)
        repeat(200) { if (image.drawable == null) { Thread.sleep(10); idle() } }
        assertTrue(image.drawable != null && first.requireViewById<ImageView>(R.id.against).drawable != null)

        tap(screen.requireViewById(R.id.show_favourites))
        assertTrue(favourites(screen).isVisible)
        assertFalse(full(screen).isVisible)
        assertEquals(emptyList<String>(), names(favourites(screen)))
    }

    @Test
    fun savedStatesShorterThanTheListCountAsUnstarred() {
        // One saved state and three entries get two "0"s appended, giving "1,0,0"; only the first
        // entry counts as starred.
        val screen = start("1")

        assertEquals("1,0,0", saved)
        assertEquals(listOf("Stone Castle", "Forest House", "Sky Island"), names(full(screen)))
        assertEquals(listOf("Stone Castle"), favourites(screen).items.map { it.name })
    }

    @Test
    fun starInFullListSavesAndRefreshesBothLists() {
        val screen = start()
        tap(row(full(screen), 1).requireViewById(R.id.against))

        // Row 1's star flips index 1 of the saved string; the favourites list, hidden but kept,
        // must update as well.
        assertEquals("0,1,0", saved)
        assertEquals(1, full(screen).items[1].hasSign)
        assertEquals(listOf("Forest House"), favourites(screen).items.map { it.name })

        // A second tap on the same star undoes the first, back to "0,0,0".
        tap(row(full(screen), 1).requireViewById(R.id.against))
        assertEquals("0,0,0", saved)
        assertEquals(0, favourites(screen).items.size)
    }

    @Test
    fun favouritesShowOnlyStarredAndUnstarDropsTheRow() {
        val screen = start("1,0,1")
        tap(screen.requireViewById(R.id.show_favourites))
        assertEquals(listOf("Stone Castle", "Sky Island"), names(favourites(screen)))

        // Favourites row 1 is Sky Island, entry 2 of the full list, so unstarring it clears index
        // 2, not 1: "1,0,1" becomes "1,0,0".
        tap(row(favourites(screen), 1).requireViewById(R.id.against))

        assertEquals("1,0,0", saved)
        assertEquals(listOf("Stone Castle"), names(favourites(screen)))
        assertEquals(0, full(screen).items[2].hasSign)
    }

    @Test
    fun detailOfTheTappedEntryFromEitherList() {
        val screen = start("1,0,1")
        tap(screen.requireViewById(R.id.show_favourites))
        tap(row(favourites(screen), 1))
        assertEquals("Sky Island", detail(screen)!!.requireViewById<TextView>(R.id.night_nam).text)
        assertEquals("A floating island with a waterfall.", detail(screen)!!.requireViewById<TextView>(R.id.favour_des).text)

        // The detail's star writes the same saved string and refreshes the favourites list.
        tap(detail(screen)!!.requireViewById(R.id.light_layo))
        assertEquals("1,0,0", saved)
        assertEquals(listOf("Stone Castle"), favourites(screen).items.map { it.name })

        // This view removes only the detail; the activity stays open.
        tap(detail(screen)!!.requireViewById(R.id.round_bac))
        assertNull(detail(screen))
        assertFalse(screen.isFinishing)

        tap(screen.requireViewById(R.id.show_all))
        tap(row(full(screen), 1))
        assertEquals("Forest House", detail(screen)!!.requireViewById<TextView>(R.id.night_nam).text)
        // Back with a detail shown removes the detail instead of finishing.
        screen.onBackPressed()
        idle()
        assertNull(detail(screen))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun downloadAsksPermissionThenHandsTheFileToTheGameOrOpensTheStore() {
        val screen = start()
        tap(row(full(screen), 0))
        val download = detail(screen)!!.requireViewById<View>(R.id.details_ar_d)
        val message = detail(screen)!!.requireViewById<TextView>(R.id.dressed_txtr)

        tap(download)
        // Without storage permission the first tap only asks for it; the message stays empty.
        val asked = shadowOf(screen).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        assertEquals("", message.text)

        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        val granted = IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        // The test grants the permissions and then delivers the result to the activity itself.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted)
        idle()
        assertEquals(app.getString(R.string.wore_ding), message.text)
        // Moves the main looper's clock on by 2 s, after which the message must have changed
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(app.getString(R.string.wore_al), message.text)

        tap(download)
        // With the game not installed, the tap opens its store page.
        val store = shadowOf(app).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe", store.dataString)

        installGame()
        tap(download)
        // Once installed, the tap hands over a content URI of the app's FileProvider with a read
        // grant; the asset was copied under files/fallen, and the URI reads the same bytes.
        val handed = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, handed.action)
        assertEquals("fao.bandutu.cyetakapaet.fprov", handed.data!!.authority)
        assertEquals("application/octet-stream", handed.type)
        assertTrue(handed.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val copied = File(app.filesDir, "fallen/castle.mcpack")
        assertArrayEquals(app.assets.open("facha/castle.mcpack").readBytes(), copied.readBytes())
        assertArrayEquals(copied.readBytes(), app.contentResolver.openInputStream(handed.data!!)!!.readBytes())
    }

    @Test
    fun downloadWithStoragePermissionAlreadyGrantedCopiesTheFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        installGame()
        val screen = start()
        tap(row(full(screen), 2))
        val download = detail(screen)!!.requireViewById<View>(R.id.details_ar_d)
        // With permission held from the start, no request comes between these taps; the last
        // started intent is checked.
        tap(download)
        tap(download)

        assertEquals("fao.bandutu.cyetakapaet.fprov", shadowOf(app).nextStartedActivity!!.data!!.authority)
        assertArrayEquals(app.assets.open("facha/island.mcpack").readBytes(), File(app.filesDir, "fallen/island.mcpack").readBytes())
    }
}
