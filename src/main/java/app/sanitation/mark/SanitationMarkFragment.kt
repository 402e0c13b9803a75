/*
 * Runs a room inspection form: the user picks an area, building, floor and room in turn, picks
 * deduction sub-items for that room, attaches photos and a remark, and uploads it all. Each
 * level's list comes from its own GET request, and each pick clears every level below it through
 * resetScreens before starting the next level's load. Five per-level state fields block taps while
 * any level is loading, and a callback class per request fills that level's list and state. One
 * shared ListDialog serves all four levels, and selectionTarget tells its click handler which
 * level was picked. A one-second timer keeps the inspection time on screen, and submit sends that
 * same time as checkDate.
 */
package app.sanitation.mark

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.DeductScoreInfo
import com.gardavan.smartlogistics.entity.SubDeductScoreInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import app.adapter.CommonTextAdapter
import app.adapter.DeductScoreAdapter3
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.common.util.MoneyFormatter
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.HttpClient.ResultCallback
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.DeductScoreDialog2
import app.pay.dialog.ListDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import java.util.Timer
import java.util.TimerTask

/**
 * Fragment holding the whole inspection form. The callbacks are inner classes because they write
 * this fragment's lists, states and views directly.
 */
class SanitationMarkFragment : BaseStatusFragment()
{
	private lateinit var areaScreenLayout: LinearLayout
	private lateinit var areaScreenText: TextView
	private lateinit var buildScreenLayout: LinearLayout
	private lateinit var buildScreenText: TextView
	private lateinit var floorScreenLayout: LinearLayout
	private lateinit var floorScreenText: TextView
	private lateinit var roomScreenLayout: LinearLayout
	private lateinit var roomScreenText: TextView
	private lateinit var inspectionTimeText: TextView
	private lateinit var deductItemText: TextView
	private lateinit var deductItemRecycler: RecyclerView
	private lateinit var totalScoreText: TextView
	private lateinit var chooseImageRecycler: RecyclerView
	private lateinit var remarkEditText: EditText
	private lateinit var submitButton: Button
	/**
	 * Non-null only between onViewCreated and onDestroyView.
	 */
	private var clockTimer: Timer? = null
	/**
	 * Latest time string written by ClockTask; submit sends it, so the uploaded time matches what
	 * the screen last showed.
	 */
	private var checkDate: String? = null
	
	/**
	 * One dialog for all four levels; its adapter data is swapped on each open.
	 */
	private lateinit var recyclerViewDialog: ListDialog
	// level picked in the list dialog: 0 area, 1 building, 2 floor, 3 room
	private var selectionTarget = 0
	
	// load states: 0 idle, 1 loading, 2 loaded, 3 failed, 4 empty
	private var areaState = 0
	private var areaList: List<CommonInfo>? = null
	private var selectedArea: CommonInfo? = null
	
	private var buildingState = 0
	private var buildingList: List<CommonInfo>? = null
	private var selectedBuilding: CommonInfo? = null
	
	private var floorState = 0
	private var floorList: List<CommonInfo>? = null
	private var selectedFloor: CommonInfo? = null
	
	private var roomState = 0
	private var roomList: List<CommonInfo>? = null
	private var selectedRoom: CommonInfo? = null
	
	private var deductState = 0
	/**
	 * Base score from the server's totalPoint for the chosen room. Deductions are subtracted into
	 * a local copy, so this field never holds the reduced value.
	 */
	private var totalScore = 0f
	/**
	 * Null means not loaded (or cleared by resetScreens); an empty list means the room has no
	 * deduction items.
	 */
	private var deductList: List<DeductScoreInfo>? = null
	private lateinit var deductScoreAdapter: DeductScoreAdapter3
	
	/**
	 * Uses the same state codes as the level loads, but only for the sub-item request, so only one
	 * sub-item load runs at a time.
	 */
	private var subDeductState = 0
	private lateinit var subDeductScoreDialog: DeductScoreDialog2
	
	private lateinit var mediaChooseAdapter: MediaSelectAdapter
	
	/**
	 * Inflates the layout and binds every view field. The base class calls this, so every lateinit
	 * view below is set before initView and initListener use it.
	 */
	override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		val view = inflater.inflate(R.layout.fragment_sanitation_mark, container, false)
		areaScreenLayout = view.findViewById(R.id.ll_area_screen)
		areaScreenText = view.findViewById(R.id.tv_area_screen)
		buildScreenLayout = view.findViewById(R.id.ll_build_screen)
		buildScreenText = view.findViewById(R.id.tv_build_screen)
		floorScreenLayout = view.findViewById(R.id.ll_floor_screen)
		floorScreenText = view.findViewById(R.id.tv_floor_screen)
		roomScreenLayout = view.findViewById(R.id.ll_room_screen)
		roomScreenText = view.findViewById(R.id.tv_room_screen)
		inspectionTimeText = view.findViewById(R.id.tv_inspection_time)
		deductItemText = view.findViewById(R.id.tv_deduct_item)
		deductItemRecycler = view.findViewById(R.id.rv_deduct_item)
		totalScoreText = view.findViewById(R.id.tv_total_score)
		chooseImageRecycler = view.findViewById(R.id.rv_choose_image)
		remarkEditText = view.findViewById(R.id.et_remark)
		submitButton = view.findViewById(R.id.btn_submit)
		return view
	}
	
	/**
	 * Builds the dialogs and adapters. It must run before initListener, which registers listeners
	 * on these objects.
	 */
	override fun initView()
	{
		recyclerViewDialog = ListDialog(activity)
		recyclerViewDialog.setAdapter(CommonTextAdapter(activity, null))
		
		// Deduction items are laid out four per row and photos three per row.
		RecyclerViewUtil.setGridLayoutManager(activity, deductItemRecycler, 4)
		deductScoreAdapter = DeductScoreAdapter3(activity, null)
		deductItemRecycler.setAdapter(deductScoreAdapter)
		
		subDeductScoreDialog = DeductScoreDialog2(activity)
		
		RecyclerViewUtil.setGridLayoutManager(activity, chooseImageRecycler, 3)
		mediaChooseAdapter = MediaSelectAdapter(activity, null)
		chooseImageRecycler.setAdapter(mediaChooseAdapter)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		// A daemon timer, so it does not keep the process alive. The first tick fires at once
		// (delay 0), then every 1000 ms. It runs while the view is shown: onDestroyView cancels it.
		clockTimer = Timer(true)
		clockTimer!!.schedule(ClockTask(), 0L, 1000L)
	}
	
	override fun onDestroyView()
	{
		// Cancelling stops further ticks, so ClockTask does not touch views after they are gone.
		clockTimer?.cancel()
		clockTimer = null
		super.onDestroyView()
	}
	
	/**
	 * Resets the form for the next room in the same floor. A target of 2 makes resetScreens clear
	 * the room and the deduct items but keep area, building and floor.
	 */
	override fun onReload()
	{
		selectionTarget = 2
		resetScreens()
		
		mediaChooseAdapter.clearData()
		
		remarkEditText.setText("")
	}
	
	/**
	 * Starts the first area load. It also retries it when the last attempt failed (state 3), and
	 * does nothing once areas are loaded or empty.
	 */
	override fun onLazyLoad()
	{
		if (areaState == 0 || areaState == 3)
		{
			setLazyLoad(false)
			
			loadingDialog.show()
			areaState = 1
			loadAreas()
		}
	}
	
	/**
	 * Each load method builds a URL from one endpoint name and passes a callback that stores the
	 * result. None of them opens the dialog, so after a load finishes the user taps the level
	 * again to see the list.
	 */
	fun loadAreas()
	{
		val uri = String.format("buildsx/api/%s", "getAllArea")
		val url = NetworkUtils.buildUserUrl(uri)
		HttpClient.getInstance().httpGet(url, null, AreaCallback())
	}
	
	fun loadBuildings()
	{
		val uri = String.format("buildsx/api/%s", "getAllBuildingByArea")
		val url = NetworkUtils.buildUserUrl(uri)
		
		val params = HashMap<String, String?>()
		params.put("areaId", selectedArea?.id)
		
		HttpClient.getInstance().httpGet(url, params, BuildingCallback())
	}
	
	fun loadFloors()
	{
		val uri = String.format("buildsx/api/%s", "getAllFloor")
		val url = NetworkUtils.buildUserUrl(uri)
		
		val params = HashMap<String, String?>()
		params.put("buildingId", selectedBuilding?.id)
		
		HttpClient.getInstance().httpGet(url, params, FloorCallback())
	}
	
	/**
	 * Rooms are looked up by building plus floor, and the floor's id is sent as floorNum.
	 */
	fun loadRooms()
	{
		val uri = String.format("buildsx/api/%s", "getAllRoomByFloor")
		val url = NetworkUtils.buildUserUrl(uri)
		
		val params = HashMap<String, String?>()
		params.put("buildingId", selectedBuilding?.id)
		params.put("floorNum", selectedFloor?.id)
		
		HttpClient.getInstance().httpGet(url, params, RoomCallback())
	}
	
	/**
	 * Loads deduction items and the room's base score, both handled in DeductItemCallback.
	 */
	fun loadDeductItems()
	{
		val uri = String.format("buildsx/api/%s", "cdgetCheckItem")
		val url = NetworkUtils.buildUserUrl(uri)
		
		val params = HashMap<String, String?>()
		params.put("roomId", selectedRoom?.id)
		
		HttpClient.getInstance().httpGet(url, params, DeductItemCallback())
	}
	
	/**
	 * The position and the item go into the callback, so the results can be cached on that item
	 * and the dialog opened for the row that was tapped.
	 */
	fun loadSubDeductItems(position: Int, info: DeductScoreInfo)
	{
		val uri = String.format("buildsx/api/%s", "cdfindSubitme")
		val url = NetworkUtils.buildUserUrl(uri)
		
		val params = HashMap<String, String?>()
		params.put("checkItemId", info.id)
		
		HttpClient.getInstance().httpGet(url, params, SubDeductItemCallback(position, info))
	}
	
	fun submit()
	{
		// A submit already in flight only shows the loading dialog again, so repeated taps never
		// send a second upload.
		if (status == 1)
		{
			loadingDialog.show()
			return
		}
		
		// Checks run from the top level down, so the user is told about the highest missing level
		// first.
		if (selectedArea == null)
		{
			ToastUtil.showToastMessage("请选择区域")
			return
		}
		if (selectedBuilding == null)
		{
			ToastUtil.showToastMessage("请选择楼寓")
			return
		}
		if (selectedFloor == null)
		{
			ToastUtil.showToastMessage("请选择楼层")
			return
		}
		if (selectedRoom == null)
		{
			ToastUtil.showToastMessage("请选择房间")
			return
		}
		// Photos are required only when at least one sub-item is selected; a check with no
		// deductions can be sent without images.
		if (!deductScoreAdapter.selectedSubItems.isEmpty())
		{
			if (mediaChooseAdapter.selectedMedia.isEmpty())
			{
				ToastUtil.showToastMessage("请选择照片")
				return
			}
		}
		
		// The keyboard is hidden and status is set to 1 before the upload starts, so the guard
		// above blocks repeats until SubmitCallback sets status to 2 or 3.
		hideKeyboard()
		loadingDialog.show()
		status = 1
		
		val params = HashMap<String, String?>()
		params.put("userId", UserInfoStore.getToken())
		params.put("areaId", selectedArea!!.id)
		params.put("buildingId", selectedBuilding!!.id)
		params.put("floor", selectedFloor!!.id)
		params.put("roomId", selectedRoom!!.id)
		params.put("checkDate", checkDate)
		
		// Builds a quoted, comma-separated id list. For example, ids a1 and b2 give 'a1','b2', one
		// id gives 'a1', and no selection gives an empty string.
		val deductItems = StringBuilder()
		val subDeductItems = deductScoreAdapter.selectedSubItems
		for (i in subDeductItems.indices)
		{
			deductItems.append("'")
			deductItems.append(subDeductItems[i].littleId)
			deductItems.append("'")
			
			if (i != subDeductItems.size - 1)
			{
				deductItems.append(",")
			}
		}
		params.put("label", deductItems.toString())
		params.put("remarks", remarkEditText.getText().toString().trim())
		
		// The selected photos are sent as files next to the form fields in one upload request.
		val files = mediaChooseAdapter.buildUploadParams()
		
		val uri = String.format("buildsx/api/%s", "cdsaveCheck")
		val url = NetworkUtils.buildUserUrl(uri)
		HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
	}
	
	override fun initListener()
	{
		// One handler serves all four levels. selectionTarget, set by the layout that opened the
		// dialog, decides which level the picked item fills.
		recyclerViewDialog.getAdapter().setOnItemClickListener { position ->
			recyclerViewDialog.dismiss()
			
			val info = recyclerViewDialog.getAdapter().getItem(position) as CommonInfo
			when (selectionTarget)
			{
				0 ->
				{
					selectedArea = info
					areaScreenText.setText(info.name)
					// Each branch stores the pick before calling resetScreens, and resetScreens
					// clears only the levels below the current target. The next level's state is
					// then set to 1, so the busy checks block taps until its callback runs.
					resetScreens()
					
					loadingDialog.show()
					buildingState = 1
					loadBuildings()
				}
				1 ->
				{
					selectedBuilding = info
					buildScreenText.setText(info.name)
					resetScreens()
					
					loadingDialog.show()
					floorState = 1
					loadFloors()
				}
				2 ->
				{
					selectedFloor = info
					floorScreenText.setText(info.name)
					resetScreens()
					
					loadingDialog.show()
					roomState = 1
					loadRooms()
				}
				3 ->
				{
					selectedRoom = info
					roomScreenText.setText(info.name)
					resetScreens()
					
					loadingDialog.show()
					deductState = 1
					loadDeductItems()
				}
			}
		}
		
		areaScreenLayout.setOnClickListener {
			// Any load in progress blocks every picker, so a list cannot be opened while a higher
			// level is still changing.
			if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1 || deductState == 1)
			{
				loadingDialog.show()
				return@setOnClickListener
			}
			
			// A null list means never loaded, cleared, or a failed parse, so the tap retries the
			// load instead of opening the dialog.
			if (areaList == null)
			{
				loadingDialog.show()
				areaState = 1
				loadAreas()
				return@setOnClickListener
			}
			
			// An empty result stays cached, so later taps show a toast without asking the server
			// again.
			if (areaList!!.isEmpty())
			{
				ToastUtil.showToastMessage("暂无可选区域")
				return@setOnClickListener
			}
			
			selectionTarget = 0
			recyclerViewDialog.getAdapter().setData(areaList)
			recyclerViewDialog.show()
		}
		// The building, floor and room pickers follow the area logic, and each first requires the
		// level above to be chosen.
		buildScreenLayout.setOnClickListener {
			if (selectedArea == null)
			{
				ToastUtil.showToastMessage("请先选择区域")
				return@setOnClickListener
			}
			
			if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1 || deductState == 1)
			{
				loadingDialog.show()
				return@setOnClickListener
			}
			
			if (buildingList == null)
			{
				loadingDialog.show()
				buildingState = 1
				loadBuildings()
				return@setOnClickListener
			}
			
			if (buildingList!!.isEmpty())
			{
				ToastUtil.showToastMessage("暂无可选楼宇")
				return@setOnClickListener
			}
			
			selectionTarget = 1
			recyclerViewDialog.getAdapter().setData(buildingList)
			recyclerViewDialog.show()
		}
		floorScreenLayout.setOnClickListener {
			if (selectedBuilding == null)
			{
				ToastUtil.showToastMessage("请先选择楼宇")
				return@setOnClickListener
			}
			
			if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1 || deductState == 1)
			{
				loadingDialog.show()
				return@setOnClickListener
			}
			
			if (floorList == null)
			{
				loadingDialog.show()
				floorState = 1
				loadFloors()
				return@setOnClickListener
			}
			
			if (floorList!!.isEmpty())
			{
				ToastUtil.showToastMessage("暂无可选楼层")
				return@setOnClickListener
			}
			
			selectionTarget = 2
			recyclerViewDialog.getAdapter().setData(floorList)
			recyclerViewDialog.show()
		}
		roomScreenLayout.setOnClickListener {
			if (selectedFloor == null)
			{
				ToastUtil.showToastMessage("请先选择楼层")
				return@setOnClickListener
			}
			
			if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1 || deductState == 1)
			{
				loadingDialog.show()
				return@setOnClickListener
			}
			
			if (roomList == null)
			{
				loadingDialog.show()
				roomState = 1
				loadRooms()
				return@setOnClickListener
			}
			
			if (roomList!!.isEmpty())
			{
				ToastUtil.showToastMessage("暂无可选房间")
				return@setOnClickListener
			}
			
			selectionTarget = 3
			recyclerViewDialog.getAdapter().setData(roomList)
			recyclerViewDialog.show()
		}
		
		// This tap only reloads or reports an empty list. When deduction items are loaded they
		// already show in the grid, so it does nothing more.
		deductItemText.setOnClickListener {
			if (selectedRoom == null)
			{
				ToastUtil.showToastMessage("请先选择房间")
				return@setOnClickListener
			}
			
			if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1 || deductState == 1)
			{
				loadingDialog.show()
				return@setOnClickListener
			}
			
			if (deductList == null)
			{
				loadingDialog.show()
				deductState = 1
				loadDeductItems()
				return@setOnClickListener
			}
			
			if (deductList!!.isEmpty())
			{
				ToastUtil.showToastMessage("暂无可选扣分项目")
			}
		}
		// Tapping a deduction item opens its sub-items. They are fetched on the first tap and
		// cached on the item's scoreItemList, so later taps open the dialog at once.
		deductScoreAdapter.setOnItemClickListener { position ->
			if (subDeductState == 1)
			{
				loadingDialog.show()
				return@setOnItemClickListener
			}
			
			val info: DeductScoreInfo = deductScoreAdapter.getItem(position) as DeductScoreInfo
			// A null scoreItemList means not fetched yet; a failed fetch leaves it null so the
			// next tap tries again.
			if (info.scoreItemList == null)
			{
				loadingDialog.show()
				subDeductState = 1
				loadSubDeductItems(position, info)
				return@setOnItemClickListener
			}
			
			if (info.scoreItemList.isEmpty())
			{
				ToastUtil.showToastMessage("暂无可选子扣分项")
				return@setOnItemClickListener
			}
			
			subDeductScoreDialog.showDeductScores(position, info.scoreItemList)
			subDeductScoreDialog.show()
		}
		// The dialog edits isSelected on the cached sub-items themselves. selectedScoreItemList
		// holds a separate copy of the last confirmed choice, which is used to undo those edits.
		subDeductScoreDialog.setListener(object : DeductScoreDialog2.DeductListener
		{
			// Cancel undoes edits made in the dialog. Each cached sub-item gets back the
			// isSelected of the copy with the same littleId, and items with no copy, or no
			// confirmed choice at all, become unselected.
			override fun onCancel(position: Int)
			{
				val scoreInfo = deductScoreAdapter.getItem(position) as DeductScoreInfo
				for (info in scoreInfo.scoreItemList)
				{
					var found = false
					if (scoreInfo.selectedScoreItemList != null)
					{
						for (selectedInfo in scoreInfo.selectedScoreItemList)
						{
							if (TextUtils.equals(info.littleId, selectedInfo.littleId))
							{
								info.isSelected = selectedInfo.isSelected
								found = true
								break
							}
						}
					}
					if (!found)
					{
						info.isSelected = false
					}
				}
			}
			
			// Confirm saves the dialog's selection as new objects, so later edits in the dialog do
			// not change the saved choice until the next confirm.
			override fun onAffirm(position: Int)
			{
				val scoreInfo = deductScoreAdapter.getItem(position) as DeductScoreInfo
				
				val selectedItems = subDeductScoreDialog.getAdapter().selectedItems
				scoreInfo.selectedScoreItemList = ArrayList()
				for (selectedItem in selectedItems)
				{
					val info = SubDeductScoreInfo()
					info.totalPoint = selectedItem.totalPoint
					info.littleId = selectedItem.littleId
					info.littleName = selectedItem.littleName
					info.cfCount = selectedItem.cfCount
					info.isSelected = selectedItem.isSelected
					scoreInfo.selectedScoreItemList.add(info)
				}
				
				// The parent item shows as selected only while at least one of its sub-items is
				// confirmed.
				scoreInfo.isSelected = !scoreInfo.selectedScoreItemList.isEmpty();
				deductScoreAdapter.notifyDataSetChanged()
				
				// The local copy shadows the field and is recomputed from the base score over all
				// selected sub-items of every item. For example, base 100 with cfCount 2 and 3
				// selected gives 95, and confirming again does not subtract twice.
				var totalScore = totalScore
				for (subDeductInfo in deductScoreAdapter.selectedSubItems)
				{
					totalScore -= subDeductInfo.cfCount.toFloat()
				}
				totalScoreText.setText(MoneyFormatter.format(totalScore.toDouble()))
			}
		})
		
		// The add button passes this fragment and the photo adapter to MediaUtils.selectPictures.
		mediaChooseAdapter.setAddListener {
			MediaUtils.selectPictures(activity, this@SanitationMarkFragment, mediaChooseAdapter)
		}
		
		submitButton.setOnClickListener { submit() }
	}
	
	/**
	 * Uses the remark field's window token, because that field is the only text input on the form.
	 */
	fun hideKeyboard()
	{
		val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		imm.hideSoftInputFromWindow(remarkEditText.windowToken, 0)
	}
	
	/**
	 * Clears every level below selectionTarget, from the most general level down. With target 0 it
	 * clears building, floor, room and deductions; with target 3 it clears only the deductions.
	 * Each cleared level's state goes back to 0 so its next tap reloads it.
	 */
	fun resetScreens()
	{
		if (selectionTarget <= 0)
		{
			buildScreenText.text = "楼宇"
			buildingList = null
			selectedBuilding = null
			buildingState = 0
		}
		if (selectionTarget <= 1)
		{
			floorScreenText.setText("楼层")
			floorList = null
			selectedFloor = null
			floorState = 0
		}
		if (selectionTarget <= 2)
		{
			roomScreenText.setText("房间")
			roomList = null
			selectedRoom = null
			roomState = 0
		}
		// This block also runs for every lower target, so any change above the room level also
		// drops the deduction items and the score.
		if (selectionTarget <= 3)
		{
			totalScoreText.setText("")
			deductScoreAdapter.setData(null)
			totalScore = 0f
			deductList = null
		}
	}
	
	/**
	 * Runs on the timer's background thread and posts the update to the UI thread, because the
	 * views may only be changed there.
	 */
	inner class ClockTask : TimerTask()
	{
		
		override fun run()
		{
			activity.runOnUiThread(Runnable { refreshInspectionTime() })
		}
		
		private fun refreshInspectionTime()
		{
			// checkDate is written on the UI thread, the same thread submit reads it on.
			checkDate = DateUtils.getCurrentDateTime()
			inspectionTimeText.text = checkDate
		}
	}
	
	/**
	 * The level callbacks (area, building, floor, room) share one pattern. A null parse gives
	 * state 3 and a stored null list, so the next tap reloads; otherwise the state becomes 2 or 4
	 * depending on whether the list is empty.
	 */
	inner class AreaCallback : ResultCallback
	{
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			// The list is assigned before the null check, so a failed parse also clears any
			// earlier list.
			areaList = JSON.parseArray(result, CommonInfo::class.java)
			if (areaList == null)
			{
				NetworkUtils.showNetworkMessage("获取数据失败")
				areaState = 3
				return
			}
			
			areaState = if (areaList!!.isNotEmpty()) 2 else 4
		}
		
		// A failed request leaves the list as it was and only marks the state as failed.
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			areaState = 3
			NetworkUtils.showNetworkMessage("获取数据失败")
		}
	}
	
	inner class BuildingCallback : ResultCallback
	{
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			buildingList = JSON.parseArray(result, CommonInfo::class.java)
			if (buildingList == null)
			{
				NetworkUtils.showNetworkMessage("获取数据失败")
				buildingState = 3
				return
			}
			
			buildingState = if (buildingList!!.isNotEmpty()) 2 else 4
		}
		
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			buildingState = 3
			NetworkUtils.showNetworkMessage("获取数据失败")
		}
	}
	
	inner class FloorCallback : ResultCallback
	{
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			floorList = JSON.parseArray(result, CommonInfo::class.java)
			if (floorList == null)
			{
				NetworkUtils.showNetworkMessage("获取数据失败")
				floorState = 3
				return
			}
			
			floorState = if (floorList!!.isNotEmpty()) 2 else 4
		}
		
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			floorState = 3
			NetworkUtils.showNetworkMessage("获取数据失败")
		}
	}
	
	inner class RoomCallback : ResultCallback
	{
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			roomList = JSON.parseArray(result, CommonInfo::class.java)
			if (roomList == null)
			{
				NetworkUtils.showNetworkMessage("获取数据失败")
				roomState = 3
				return
			}
			
			roomState = if (roomList!!.isNotEmpty()) 2 else 4
		}
		
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			roomState = 3
			NetworkUtils.showNetworkMessage("获取数据失败")
		}
	}
	
	/**
	 * The deduction response is a wrapper object rather than a bare array. It carries an error
	 * code, a message, the room's totalPoint and the item list.
	 */
	inner class DeductItemCallback : ResultCallback
	{
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			val info: ResultListInfo<DeductScoreInfo>? = JSON.parseObject(result, object : TypeReference<ResultListInfo<DeductScoreInfo>>() {})
			// A response that cannot be parsed counts as error code 0 and goes to the failure
			// branch, the same as a server error.
			val errorCode = info?.errorCode ?: 0
			val errorMessage = info?.errorMessage
			if (errorCode == 1)
			{
				// The base score is shown before the list is checked, so the score can appear even
				// when the item list is missing.
				totalScore = info!!.totalPoint
				totalScoreText.setText(MoneyFormatter.format(totalScore.toDouble()))
				
				deductList = info.list
				if (deductList == null)
				{
					deductState = 3
					NetworkUtils.showNetworkMessage("获取数据失败")
					return
				}
				
				// An empty list is kept (state 4), so later taps on the deduct label show a toast
				// without reloading.
				if (deductList!!.isNotEmpty())
				{
					deductState = 2
					deductScoreAdapter.setData(deductList)
				}
				else
				{
					deductState = 4
					NetworkUtils.showNetworkMessage("暂无可选扣分项目")
				}
			}
			else
			{
				deductState = 3
				if (!TextUtils.isEmpty(errorMessage))
				{
					NetworkUtils.showNetworkMessage(errorMessage)
				}
				else
				{
					NetworkUtils.showNetworkMessage("获取数据失败")
				}
			}
		}
		
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			deductState = 3
			NetworkUtils.showNetworkMessage("获取数据失败")
		}
	}
	
	/**
	 * Remembers which grid row asked for the load, so the result is cached on that item and the
	 * dialog opens for that position.
	 */
	inner class SubDeductItemCallback(position: Int, info: DeductScoreInfo) : ResultCallback
	{
		private val position: Int
		private val scoreInfo: DeductScoreInfo
		
		init
		{
			this.position = position
			this.scoreInfo = info
		}
		
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			val subDeductList = JSON.parseArray(result, SubDeductScoreInfo::class.java)
			if (subDeductList == null)
			{
				subDeductState = 3
				NetworkUtils.showNetworkMessage("获取数据失败")
				return
			}
			
			// An empty result is cached too, so later taps on this item show a toast without
			// another request.
			scoreInfo.scoreItemList = subDeductList
			if (subDeductList.isEmpty())
			{
				subDeductState = 4
				NetworkUtils.showNetworkMessage("暂无可选子扣分项")
				return
			}
			
			subDeductState = 2
			subDeductScoreDialog.showDeductScores(position, subDeductList)
			subDeductScoreDialog.show()
		}
		
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			subDeductState = 3
			NetworkUtils.showNetworkMessage("获取数据失败")
		}
	}
	
	inner class SubmitCallback : ResultCallback
	{
		override fun onSuccess(result: String)
		{
			loadingDialog.dismiss()
			
			// Success is error code 1; a null parse counts as 0 and takes the failure path.
			val info = JSON.parseObject(result, ResultInfo::class.java)
			val errorCode = info?.errorCode ?: 0
			val errorMessage = info?.errorMessage
			if (errorCode == 1)
			{
				status = 2
				ToastUtil.showToastMessage("提交成功")
				// Runs after status is set to 2. onReload() keeps area, building and floor and
				// clears the room, deduct items, photos and remark for the next room.
				onReload()
				activity.onDataChanged()
			}
			else
			{
				// On failure the form is kept as filled, so the user can submit again once status
				// is no longer 1.
				status = 3
				if (TextUtils.isEmpty(errorMessage))
				{
					NetworkUtils.showNetworkMessage("提交失败")
				}
				else
				{
					NetworkUtils.showNetworkMessage(errorMessage)
				}
			}
		}
		
		// A network failure sets status to 3 like a server error, which unlocks the submit button
		// for a retry.
		override fun onError(t: Throwable, showMessage: Boolean)
		{
			loadingDialog.dismiss()
			
			status = 3
			NetworkUtils.showNetworkMessage("提交失败")
		}
	}
}
