/*
 * Serializable bean holding one user's profile as plain string fields, each with a getter and
 * setter and no other logic. Coded attributes sit beside their display labels, such as sex and
 * sex_name or city_code and city_name. Each uploaded picture has name and path fields. The user_id
 * field is marked as the primary key through the ORM annotation.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.login;

import java.io.Serializable;

import org.veldetix.orm.annotation.PrimaryKey;

/**
 * 用户bean
 */
public class ZFWUser implements Serializable{
    /**
     * The column name is a separate string literal, so renaming the field leaves the mapped column
     * "user_id" unchanged.
     */
    @PrimaryKey(column = "user_id")
    private String user_id;
    /**
     * No serialVersionUID is declared, so Java derives one from the class structure. Adding or
     * removing fields changes it, and instances serialized before the change then fail to
     * deserialize.
     */
    private String user_name;
    private String phone;
    private String role_code;
    private String sex;
    /**
     * Age is held as a string, not a number, so no range is enforced and callers must parse it
     * themselves.
     */
    private String age;
    /**
     * city_code holds the code and city_name further down holds its readable label; nothing here
     * keeps the two in step.
     */
    private String city_code;
    private String head_pic_name;
    private String head_pic_path;
    /**
     * Only the head picture has a URL field besides name and path; the identity and credit
     * pictures have just name and path.
     */
    private String head_pic_url;
    private String user_state;
    private String profession;
    private String working_years;
    /**
     * pwd is stored and returned exactly as given; the bean neither hashes nor masks it.
     */
    private String pwd;
    private String identity_card;
    private String credit_card;
    private String id_card_front;
    private String user_level;
    private String identify_pic_name;
    private String identify_pic_path;
    private String credit_pic_name;
    private String credit_pic_path;
    /**
     * Times are kept as strings, so their format is whatever the setter received.
     */
    private String reg_time;
    private String update_time;
    private String qr_code;
    private String qr_code_path;
    /**
     * referee and referee_name form another value and label pair, set independently of each other.
     */
    private String referee;
    private String referee_name;
    /**
     * These *_name fields are display labels for the codes declared above; setting a code never
     * updates its label.
     */
    private String user_state_name;
    private String profession_name;
    private String city_name;
    private String working_years_name;
    private String sex_name;
    private String role_code_name;


    /**
     * Accessor names keep the snake_case field names, so JavaBeans introspection gives property
     * names equal to the fields; for example, getId_card_front yields id_card_front.
     */
    public String getId_card_front() {
        return id_card_front;
    }

    public void setId_card_front(String id_card_front) {
        this.id_card_front = id_card_front;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A field's getter and setter are not always adjacent: setSex and setAge appear further down.
     */
    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getCredit_card() {
        return credit_card;
    }

    public void setCredit_card(String credit_card) {
        this.credit_card = credit_card;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getIdentify_pic_name() {
        return identify_pic_name;
    }

    public void setIdentify_pic_name(String identify_pic_name) {
        this.identify_pic_name = identify_pic_name;
    }

    public String getIdentify_pic_path() {
        return identify_pic_path;
    }

    public void setIdentify_pic_path(String identify_pic_path) {
        this.identify_pic_path = identify_pic_path;
    }

    public String getCredit_pic_name() {
        return credit_pic_name;
    }

    public void setCredit_pic_name(String credit_pic_name) {
        this.credit_pic_name = credit_pic_name;
    }

    public String getCredit_pic_path() {
        return credit_pic_path;
    }

    public void setCredit_pic_path(String credit_pic_path) {
        this.credit_pic_path = credit_pic_path;
    }

    public String getHead_pic_url() {
        return head_pic_url;
    }

    public void setHead_pic_url(String head_pic_url) {
        this.head_pic_url = head_pic_url;
    }

    public String getUser_state() {
        return user_state;
    }

    public void setUser_state(String user_state) {
        this.user_state = user_state;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getWorking_years() {
        return working_years;
    }

    public void setWorking_years(String working_years) {
        this.working_years = working_years;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    public String getHead_pic_name() {
        return head_pic_name;
    }

    public void setHead_pic_name(String head_pic_name) {
        this.head_pic_name = head_pic_name;
    }

    public String getHead_pic_path() {
        return head_pic_path;
    }

    public void setHead_pic_path(String head_pic_path) {
        this.head_pic_path = head_pic_path;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

	public String getQr_code() {
		return qr_code;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	public String getQr_code_path() {
		return qr_code_path;
	}

	public void setQr_code_path(String qr_code_path) {
		this.qr_code_path = qr_code_path;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	public String getReferee_name() {
		return referee_name;
	}

	public void setReferee_name(String referee_name) {
		this.referee_name = referee_name;
	}

	/**
	 * getRole_code returns the raw code, while getRole_code_name below returns its label.
	 */
	public String getRole_code() {
		return role_code;
	}

	public void setRole_code(String role_code) {
		this.role_code = role_code;
	}

	public String getUser_state_name() {
		return user_state_name;
	}

	public void setUser_state_name(String user_state_name) {
		this.user_state_name = user_state_name;
	}

	public String getProfession_name() {
		return profession_name;
	}

	public void setProfession_name(String profession_name) {
		this.profession_name = profession_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getWorking_years_name() {
		return working_years_name;
	}

	public void setWorking_years_name(String working_years_name) {
		this.working_years_name = working_years_name;
	}

	public String getSex_name() {
		return sex_name;
	}

	public void setSex_name(String sex_name) {
		this.sex_name = sex_name;
	}

	public String getRole_code_name() {
		return role_code_name;
	}

	/**
	 * Like every setter here, this accepts null and stores it without checks.
	 */
	public void setRole_code_name(String role_code_name) {
		this.role_code_name = role_code_name;
	}


	
}
