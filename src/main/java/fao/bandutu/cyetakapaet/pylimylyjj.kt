package fao.bandutu.cyetakapaet

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import fao.bandutu.cyetakapaet.lists.FragmentA
import fao.bandutu.cyetakapaet.lists.FragmentB
import fao.bandutu.cyetakapaet.modelAdapter.Item

/**
 * Main screen behind the paywall: the full list and the favourites, both kept alive so that the
 * shared model refreshes both, with the detail (tag "hngd4") added above them in container_c.
 */
class pylimylyjj : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pylimylyjj)

        // The lists read one saved state per entry of "hng_list"; on the first start all are "0",
        // and entries that the saved string does not reach yet get "0" too.
        val prefs = getSharedPreferences(Item.STATES_PREF, MODE_PRIVATE)
        val states = prefs.getString(Item.STATES_PREF, "")!!.split(",").filter { it.isNotEmpty() }
        // Entry count comes from the "hng_list" of the first JSON object; org.json throws if
        // either is missing.
        val count = FragmentA.readJson(this).getJSONObject(0).getJSONArray("hng_list").length()
        // For example, a saved "1" with three entries is written back as "1,0,0". A saved string
        // that is already long enough is left as it is.
        if (states.size < count) {
            prefs.edit().putString(Item.STATES_PREF, (states + List(count - states.size) { "0" }).joinToString(",")).apply()
        }

        // Only on a fresh start. After recreation the fragment manager restores both fragments,
        // and adding them again would stack duplicates under the same tags.
        if (savedInstanceState == null) {
            val favourites = FragmentB()
            supportFragmentManager.beginTransaction()
                .add(R.id.lists, FragmentA(), ALL)
                .add(R.id.lists, favourites, FAVOURITES)
                .hide(favourites)
                .commit()
        }
        findViewById<View>(R.id.show_all)!!.setOnClickListener { show(ALL, FAVOURITES) }
        findViewById<View>(R.id.show_favourites)!!.setOnClickListener { show(FAVOURITES, ALL) }
    }

    /**
     * Both tags must already be added, or the !! throws. Show and hide share one transaction, so
     * the lists swap in one step.
     */
    private fun show(tag: String, other: String)
    {
        val fragments = supportFragmentManager
        fragments.beginTransaction()
            .show(fragments.findFragmentByTag(tag)!!)
            .hide(fragments.findFragmentByTag(other)!!)
            .commit()
    }

    /**
     * Back closes an open detail first, and leaves the screen only when no detail is open.
     */
    override fun onBackPressed()
    {
        val detail = supportFragmentManager.findFragmentByTag("hngd4")
        if (detail != null) {
            supportFragmentManager.beginTransaction().remove(detail).commit()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val ALL = "all"
        private const val FAVOURITES = "favourites"
    }
}
