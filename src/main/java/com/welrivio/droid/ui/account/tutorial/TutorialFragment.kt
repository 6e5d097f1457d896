/*
 * Runs a two-page swipe tutorial whose pages host a user-places fragment and a POI-cluster
 * fragment, with a hand image and symbols animated on top. After the first layout, one AnimatorSet
 * per page is built from the symbols' measured positions. The set for the shown page starts after
 * a short delay and restarts after each pass through a listener. While the user swipes, the page
 * listener pauses the set and shifts the views. On selection it swaps in the page's set, texts and
 * button action, and onDestroyView drops every start still pending on the handler.
 */
package com.welrivio.droid.ui.account.tutorial

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.weldelia.WeldeLiaPoiClusterFragment
import app.weldelia.WeldeLiaUserPlacesFragment
import app.weldelia.WeldeLiaViewModel
import app.common.TabPagerAdapter
import app.common.ViewModelFragment
import app.extensions.getScreenComponent
import androidx.navigation.fragment.findNavController
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import mmv.mmtravel.R

class TutorialFragment : ViewModelFragment<WeldeLiaViewModel>() {

    private lateinit var tabsAdapter: TabPagerAdapter
    /**
     * The restart listener and the delayed start read this field when they run, not when they were
     * posted, so swapping it redirects any pending start.
     */
    private var currentAnimator: Animator? = null
    private var poiClusterAnimator: AnimatorSet? = null
    private var userPlacesAnimator: AnimatorSet? = null
    /**
     * Bound to the main looper so delayed starts run on the UI thread, where animators and views
     * are touched.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // These indices follow the addTab order in setupViewPager: user places is added first, so
        // it is page 0.
        private val userPlacesPage = 0
        private val poiClusterPage = 1

        // Each child of a set lasts this long, and both sets run three steps in sequence, so one
        // pass takes about 1200 ms.
        private val HAND_ANIMATION_DURATION = 400L
        // This is the wait between the first layout or a page selection and the first start of
        // that page's set.
        private val RESTART_DELAY = 450L
        // This is the pause between the end of a pass and the next start, so one loop takes about
        // 1200 + 1300 = 2500 ms.
        private val loopDelay = 1300L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.account_tutorial_fragment,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        getScreenComponent().inject(this)
        super.onActivityCreated(savedInstanceState)

        setupViewPager()
        // End values are taken from the symbols' x and y after the first layout pass, once. Later
        // moves of the symbols do not update them.
        requireView().viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed at once, because later layouts would rebuild the sets
                // and stack more restart listeners.
                requireView().viewTreeObserver.removeOnGlobalLayoutListener(this)
                buildUserPlacesAnimation()
                buildPoiClusterAnimation()

                currentAnimator = userPlacesAnimator
                clearAndScheduleAnimation()
                attachRestartListener()
            }
        })
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel, since cancel ends the set and would otherwise post
        // another restart. Clearing the handler then drops any start that is still pending.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun setupViewPager() {
        tabsAdapter = TabPagerAdapter(
            childFragmentManager,
            requireContext()
        )

        tabsAdapter.addTab(
            tag = "userPlaces",
            title = "userPlaces",
            clss = WeldeLiaUserPlacesFragment::class.java
        )

        tabsAdapter.addTab(
            tag = "poiCluster",
            title = "poiCluster",
            clss = WeldeLiaPoiClusterFragment::class.java
        )

        requireView().findViewById<ViewPager>(R.id.pager).adapter = tabsAdapter
        requireView().findViewById<DotsIndicator>(R.id.dots_indicator).setViewPager(requireView().findViewById<ViewPager>(R.id.pager))

        requireView().findViewById<Button>(R.id.button).setOnClickListener(this::goToNextPage)

        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Any nonzero offset means a swipe is in progress, so the panel hides and the set
            // pauses. At rest (offset 0) the set resumes and the hand scale returns to 1, undoing
            // a shrink left by the pause.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffset > 0f) {
                    requireView().findViewById<View>(R.id.poiClusterPanel).visibility = View.GONE
                    currentAnimator?.pause()
                } else {
                    requireView().findViewById<View>(R.id.poiClusterPanel).visibility = View.VISIBLE
                }

                if (positionOffset == 0f) {
                    currentAnimator?.resume()
                    requireView().findViewById<ImageView>(R.id.hand).scaleX = 1.0f
                    requireView().findViewById<ImageView>(R.id.hand).scaleY = 1.0f
                }

                //On sweeping on the places view, animate the first slide
                if (position == userPlacesPage) {
                    // On page 0 the panel is hidden again even if the check above has just shown
                    // it.
                    requireView().findViewById<View>(R.id.poiClusterPanel).visibility = View.GONE
                    // At half a swipe, offset 0.5 gives a factor of 0.45. applyParallax then sets
                    // margins of -135 on the left, top and bottom of all four images.
                    val parallaxFactor = positionOffset * 0.9f
                    applyParallax(requireView().findViewById<ImageView>(R.id.userplacesTut), position, parallaxFactor)
                    applyParallax(requireView().findViewById<ImageView>(R.id.hand), position, parallaxFactor)
                    applyParallax(requireView().findViewById<ImageView>(R.id.userlocationSymbol), position, parallaxFactor)
                    applyParallax(requireView().findViewById<ImageView>(R.id.poiClusterSymbol), position, parallaxFactor)
                } else {
                    //Else reset it
                    requireView().findViewById<ImageView>(R.id.userlocationSymbol).scaleX = 0f
                    requireView().findViewById<ImageView>(R.id.userlocationSymbol).scaleY = 0f
                    requireView().findViewById<View>(R.id.poiClusterPanel).y = 1000f
                    requireView().findViewById<View>(R.id.poiClusterPanel).visibility = View.VISIBLE
                }
            }

            // Each branch removes listeners before end(), because end() fires onAnimationEnd. The
            // restart listener would then post yet another start of the newly current set.
            override fun onPageSelected(position: Int) {
                if (position == userPlacesPage) {
                    requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorialview_userplaces_title)
                    requireView().findViewById<TextView>(R.id.message).text = getString(R.string.tutorialview_userplaces_message)
                    requireView().findViewById<Button>(R.id.button).text = getString(R.string.button_next)
                    requireView().findViewById<Button>(R.id.button).setOnClickListener(this@TutorialFragment::goToNextPage)
                    currentAnimator?.removeAllListeners()
                    currentAnimator?.end()
                    currentAnimator = userPlacesAnimator
                    clearAndScheduleAnimation()
                    attachRestartListener()
                }

                if (position == poiClusterPage) {
                    requireView().findViewById<TextView>(R.id.title).text = getString(R.string.tutorialview_poicluster_title)
                    requireView().findViewById<TextView>(R.id.message).text = getString(R.string.tutorialview_poicluster_message)
                    requireView().findViewById<Button>(R.id.button).text = getString(R.string.button_finish)
                    requireView().findViewById<Button>(R.id.button).setOnClickListener { v: View ->
                        findNavController().navigateUp()
                    }
                    currentAnimator?.removeAllListeners()
                    currentAnimator?.end()
                    currentAnimator = poiClusterAnimator
                    clearAndScheduleAnimation()
                    attachRestartListener()
                }
            }

            override fun onPageScrollStateChanged(position: Int) {}

        })
    }

    private fun attachRestartListener() {
        // Each call adds one more listener, so callers clear the old ones first, as onPageSelected
        // does; otherwise every end posts several starts.
        currentAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                handler.postDelayed({
                    // This starts the set that is current when the delay runs out, which may
                    // differ from the one that ended.
                    currentAnimator?.start()
                }, loopDelay)
            }
        })
    }

    // Shifts the view's margins along with the swipe offset
    private fun applyParallax(view: View, position: Int, offset: Float) {
        // The view must sit in a FrameLayout, otherwise the cast throws.
        val params = view.layoutParams as FrameLayout.LayoutParams
        val pageWidth = 300
        // c = (position - offset) * 300, truncated, and the right margin stays 0. At position 0,
        // factors from 0 to 0.9 give margins from 0 down to -270.
        val c = ((position - offset) * pageWidth).toInt()
        params.setMargins(c, c, 0, c)
        view.layoutParams = params
    }

    private fun buildUserPlacesAnimation() {
        // The hand ends at fractions of the user-location symbol's position. With the symbol at x
        // 260 and y 400, it ends at translation -200, -200.
        val moveHand = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), View.TRANSLATION_X, 0f, -requireView().findViewById<ImageView>(R.id.userlocationSymbol).x / 1.3f
        )

        val moveHandY = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), View.TRANSLATION_Y, 0f, -requireView().findViewById<ImageView>(R.id.userlocationSymbol).y / 2f
        )

        val handRotation = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), ImageView.ROTATION, 0f, -15f
        )

        // A single-value animator starts from the property's current value, so the shrink to 0.8
        // begins from whatever scale the hand has.
        val shrinkHandX = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), ImageView.SCALE_X, 0.8f
        )

        val shrinkHandY = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), ImageView.SCALE_Y, 0.8f
        )

        val shrinkUserlocationX = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.userlocationSymbol), ImageView.SCALE_X, 0.6f
        )

        val shrinkUserlocationY = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.userlocationSymbol), ImageView.SCALE_Y, 0.6f
        )

        // with() joins the movement and the rotation, and before() chains the steps: the hand
        // moves and turns, then shrinks, then the user-location symbol shrinks to 0.6.
        val tutorialSet = AnimatorSet()
        tutorialSet.play(moveHand).with(handRotation)
        tutorialSet.play(moveHandY).with(handRotation)
        tutorialSet.play(handRotation).before(shrinkHandX)
        tutorialSet.play(shrinkHandX).with(shrinkHandY)
        tutorialSet.play(shrinkHandY).before(shrinkUserlocationX)
        tutorialSet.play(shrinkUserlocationX).with(shrinkUserlocationY)
        tutorialSet.duration = HAND_ANIMATION_DURATION

        userPlacesAnimator = tutorialSet
    }

    private fun buildPoiClusterAnimation() {
        // Here the hand starts from fixed offsets of 250 and 500 and ends at positive fractions of
        // the POI-cluster symbol's position. With the symbol at x 440 and y 370, it ends at 100,
        // 100.
        val moveHand = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), View.TRANSLATION_X, 250f, -(-requireView().findViewById<ImageView>(R.id.poiClusterSymbol).x / 4.4f)
        )

        val moveHandY = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), View.TRANSLATION_Y, 500f, -(-requireView().findViewById<ImageView>(R.id.poiClusterSymbol).y / 3.7f)
        )

        val handRotation = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), ImageView.ROTATION, 0f, -15f
        )

        val shrinkHandX = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), ImageView.SCALE_X, 0.8f
        )

        val shrinkHandY = ObjectAnimator.ofFloat(
            requireView().findViewById<ImageView>(R.id.hand), ImageView.SCALE_Y, 0.8f
        )

        val showPanel = ObjectAnimator.ofFloat(
            requireView().findViewById<View>(R.id.poiClusterPanel), ImageView.TRANSLATION_Y, 1000f, 250f
        )

        val tutorialSet = AnimatorSet()
        tutorialSet.play(moveHand).with(handRotation)
        tutorialSet.play(moveHandY).with(handRotation)
        tutorialSet.play(handRotation).before(shrinkHandX)
        tutorialSet.play(shrinkHandX).with(shrinkHandY)
        // Both before(showPanel) and after(shrinkHandX) place the panel slide from 1000 to 250
        // after the shrink step, which gives three 400 ms steps.
        tutorialSet.play(shrinkHandY).before(showPanel)
        tutorialSet.play(showPanel).after(shrinkHandX)
        tutorialSet.duration = HAND_ANIMATION_DURATION

        poiClusterAnimator = tutorialSet
    }

    private fun clearAndScheduleAnimation() {
        requireView().findViewById<ImageView>(R.id.hand).clearAnimation()
        requireView().findViewById<ImageView>(R.id.userlocationSymbol).clearAnimation()
        requireView().findViewById<View>(R.id.poiClusterPanel).clearAnimation()
        // The start runs 450 ms later and uses whichever set is current at that moment.
        handler.postDelayed({
            currentAnimator?.let { nonNullAnimator ->
                nonNullAnimator.start()
            }
        }, RESTART_DELAY)
    }

    private fun goToNextPage(button: View) {
        // This always smooth-scrolls to page 1, which goes through the same scroll and selection
        // callbacks as a swipe.
        requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(1, true)
    }
}
