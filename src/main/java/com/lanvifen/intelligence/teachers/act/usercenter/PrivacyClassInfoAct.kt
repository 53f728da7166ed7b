/*
 * Shows the class names of a user handed over through the launching intent. start stores a
 * UserInfoBean under the "infoBean" extra. onCreate reads it back in loadIntentData and then calls
 * setupData, which turns it into one flat row list for UserInfoAdapter: a title row, the
 * sys_class_list entries, a second title row, then the vir_class_list entries. loadIntentData must
 * run before setupData, because infoBean is lateinit and setupData reads it.
 */
package com.lanvifen.intelligence.teachers.act.usercenter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.intelligence.teachers.R
import com.lanvifen.intelligence.teachers.act.adapter.UserInfoAdapter
import com.lanvifen.intelligence.teachers.base.BaseActivity
import com.lanvifen.intelligence.teachers.entity.InfoEntity
import com.lanvifen.intelligence.teachers.entity.UserInfoBean
import com.gyf.immersionbar.ImmersionBar

class PrivacyClassInfoAct : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var adapter: UserInfoAdapter? = null
    private lateinit var infoBean: UserInfoBean
    private val infoList: MutableList<InfoEntity> = mutableListOf()

    private fun loadIntentData() {
        val bundle = intent.extras
        if (bundle != null)
            // Without extras, infoBean is never assigned, and setupData then throws when it reads
            // it; start supplies the extra under this same key.
            infoBean = bundle["infoBean"] as UserInfoBean
    }

    private fun setupData() {
        findViewById<View>(R.id.title_iv_left).setOnClickListener { finish() }
        setTitleBarColor(Color.WHITE)
        setTitleText(true, "班级")
        setTitleLeftIcon(true, R.drawable.back_selector)
        recyclerView = findViewById(R.id.recycler_info)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        adapter = UserInfoAdapter(this)
        recyclerView!!.adapter = adapter
        // item type 1 is a section title, 0 a plain info row
        infoList.add(InfoEntity("系统班级", "", 1, false))
        // Example: two system classes and one self-built class give five rows in order: title,
        // class, class, title, class.
        for (clazz in infoBean.sys_class_list) {
            infoList.add(InfoEntity(clazz, "", 0, false))
        }
        infoList.add(InfoEntity("自建班级", "", 1, false))
        for (clazz in infoBean.vir_class_list) {
            infoList.add(InfoEntity(clazz, "", 0, false))
        }
        adapter!!.setInfos(infoList)
    }

    override fun initImmersionBar() {
        statusBarColor = Color.WHITE
        immersionBar = ImmersionBar.with(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        loadIntentData()
        setupData()
    }

    companion object {
        const val TYPE_INFO = 0

        @JvmStatic
        fun start(context: Context, infoBean: UserInfoBean) {
            val intent = Intent(context, PrivacyClassInfoAct::class.java)
            // loadIntentData reads the bean back with the same "infoBean" key.
            intent.putExtra("infoBean", infoBean)
            context.startActivity(intent)
        }
    }
}
